/*
 * Stand-in for the mail server the app's feedback goes to (utils.MailSender, SMTP on
 * Constants.getMailHost() and getMailPort()), which can't be had here: a small SMTP server on 127.0.0.1 that keeps the
 * mails it accepts (envelope sender, recipients and the DATA text) in memory.
 */
package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Speaks just enough SMTP for a mail to be sent: each session walks MAIL FROM, RCPT TO and DATA,
 * then the mail built so far is kept under this object's lock. Replies carry no extensions, so a
 * client that sends AUTH or STARTTLS gets 500.
 */
public class MailServer {

    /** One accepted mail. */
    public static class Mail {
        public String from;
        public final List<String> recipients = new ArrayList<>();
        public final StringBuilder data = new StringBuilder();
    }

    private final ServerSocket socket;
    private final List<Mail> mails = new ArrayList<>();

    public static MailServer start(int port) throws IOException {
        return new MailServer(port);
    }

    private MailServer(int port) throws IOException {
        socket = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "mail server stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public synchronized List<Mail> getMails() {
        return new ArrayList<>(mails);
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                session(new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)),
                        client.getOutputStream());
            } catch (IOException e) {
                // closed, or the client went away: the next one is served
            }
        }
    }

    private void session(BufferedReader in, OutputStream out) throws IOException {
        reply(out, "220 127.0.0.1 ready");
        Mail mail = new Mail();
        for (String line; (line = in.readLine()) != null; ) {
            String command = line.toUpperCase();
            if (command.startsWith("HELO") || command.startsWith("EHLO")) {
                reply(out, "250 hello");
            } else if (command.startsWith("MAIL FROM:")) {
                mail.from = address(line);
                reply(out, "250 ok");
            } else if (command.startsWith("RCPT TO:")) {
                if (mail.from == null) {
                    reply(out, "503 need MAIL first");
                } else {
                    mail.recipients.add(address(line));
                    reply(out, "250 ok");
                }
            } else if (command.equals("DATA")) {
                if (mail.recipients.isEmpty()) {
                    reply(out, "503 need RCPT first");
                    continue;
                }
                reply(out, "354 end with <CRLF>.<CRLF>");
                for (String dataLine; !".".equals(dataLine = in.readLine()); ) {
                    if (dataLine == null) {
                        return;
                    }
                    mail.data.append(dataLine.startsWith("..") ? dataLine.substring(1) : dataLine).append("\r\n");
                }
                synchronized (this) {
                    mails.add(mail);
                }
                mail = new Mail();
                reply(out, "250 queued");
            } else if (command.equals("QUIT")) {
                reply(out, "221 bye");
                return;
            } else {
                // RSET, NOOP and VRFY, which RFC 5321 asks every SMTP server to support, get 500
                // here like any unknown command, and RSET does not clear the mail being built.
                reply(out, "500 unknown command");
            }
        }
    }

    private static String address(String line) {
        String value = line.substring(line.indexOf(':') + 1).trim();
        return value.startsWith("<") && value.endsWith(">") ? value.substring(1, value.length() - 1) : value;
    }

    private static void reply(OutputStream out, String line) throws IOException {
        out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
