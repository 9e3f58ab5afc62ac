/*
 * Speaks SMTP over a plain socket to send one multipart mail. The six-argument send stores the
 * sender address in a shared volatile field and hands the rest to SendFeedbackTask. The blocking
 * send reads that field for MAIL FROM and the From header, so it uses whichever sender was stored
 * last. Each SMTP step goes through command, which writes a CRLF-terminated line and then calls
 * expect to read the reply and check its code.
 */
package ru.pelraro.mymusic.utils;

import android.os.Build;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

import ru.pelraro.mymusic.BuildConfig;

/**
 * Sends the feedback mails of the app (message plus the compressed log) over SMTP to
 * Constants.getMailHost().
 */
public final class MailSender {

    private static final int TIMEOUT_MS = 30000;
    private static final MailSender INSTANCE = new MailSender();

    /**
     * Stays empty until the first six-argument send, which sets it; the blocking send reads it.
     */
    private volatile String from = "";

    private MailSender() {
    }

    public static MailSender getInstance() {
        return INSTANCE;
    }

    /**
     * Device and app lines put at the top of every feedback mail.
     */
    public static String getSystemInfo() {
        return "App: " + BuildConfig.APPLICATION_ID + " " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Sends the feedback in the background, with the log attached.
     *
     * @param recipients comma-separated addresses
     * @param showToast  whether the user is told when it has been sent
     */
    public void send(String subject, String message, String replyTo, String from, String recipients, boolean showToast) {
        this.from = from;
        new SendFeedbackTask(this, replyTo, message, recipients, subject, "log.gz", showToast).execute();
    }

    /**
     * Sends one mail with an attachment; blocks, so it must not run on the UI thread.
     *
     * @param recipients comma-separated addresses
     */
    public void send(String recipients, String body, String replyTo, String subject, String attachmentName,
            byte[] attachment) throws IOException {
        // The socket connects before the try block, so a failed connect throws without reaching
        // the close in finally.
        Socket socket = new Socket(Constants.getMailHost(), Constants.getMailPort());
        try {
            // Each read now blocks for at most 30 seconds; a server that stays silent longer makes
            // readLine throw an IOException.
            socket.setSoTimeout(TIMEOUT_MS);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
            OutputStream out = socket.getOutputStream();
            // The server speaks first, with a 220 greeting, before any command is sent.
            expect(in, 220);
            command(out, in, "HELO " + BuildConfig.APPLICATION_ID, 250);
            command(out, in, "MAIL FROM:<" + from + ">", 250);
            // Example: "a@x, b@y" gives RCPT TO:<a@x> and RCPT TO:<b@y>; a reply other than 250 to
            // either one aborts the whole send.
            for (String recipient : recipients.split(",")) {
                command(out, in, "RCPT TO:<" + recipient.trim() + ">", 250);
            }
            command(out, in, "DATA", 354);
            String boundary = "----=_Part_" + System.currentTimeMillis();
            StringBuilder mail = new StringBuilder();
            mail.append("From: ").append(from).append("\r\n");
            mail.append("To: ").append(recipients).append("\r\n");
            if (replyTo != null) {
                mail.append("Reply-To: ").append(replyTo).append("\r\n");
            }
            // The subject is sent as a UTF-8 base64 encoded-word, so non-ASCII text survives in
            // the ASCII header.
            mail.append("Subject: =?UTF-8?B?").append(Base64.encodeToString(subject.getBytes("UTF-8"), Base64.NO_WRAP)).append("?=\r\n");
            mail.append("MIME-Version: 1.0\r\n");
            mail.append("Content-Type: multipart/mixed; boundary=\"").append(boundary).append("\"\r\n\r\n");
            mail.append("--").append(boundary).append("\r\n");
            mail.append("Content-Type: text/plain; charset=UTF-8\r\nContent-Transfer-Encoding: base64\r\n\r\n");
            mail.append(base64(body.getBytes("UTF-8"))).append("\r\n");
            if (attachment != null) {
                mail.append("--").append(boundary).append("\r\n");
                mail.append("Content-Type: application/octet-stream; name=\"").append(attachmentName).append("\"\r\n");
                mail.append("Content-Transfer-Encoding: base64\r\n");
                mail.append("Content-Disposition: attachment; filename=\"").append(attachmentName).append("\"\r\n\r\n");
                mail.append(base64(attachment)).append("\r\n");
            }
            // Writes the closing boundary and then the lone dot that ends DATA; command adds the
            // last CRLF, so the dot stands on a line of its own.
            mail.append("--").append(boundary).append("--\r\n.");
            // The whole message goes out in one write, and the 250 that is checked is the reply to
            // the closing dot.
            command(out, in, mail.toString(), 250);
            command(out, in, "QUIT", 221);
        } finally {
            socket.close();
        }
    }

    private static String base64(byte[] data) {
        // CRLF line breaks every 76 characters, as mail requires.
        return Base64.encodeToString(data, Base64.CRLF);
    }

    private static void command(OutputStream out, BufferedReader in, String line, int expected) throws IOException {
        out.write((line + "\r\n").getBytes("UTF-8"));
        out.flush();
        expect(in, expected);
    }

    /**
     * Reads a (possibly multi-line) reply and checks its code.
     */
    private static void expect(BufferedReader in, int expected) throws IOException {
        String line;
        do {
            // A reply line such as "250-SIZE" has a hyphen after the code, meaning more lines
            // follow. The loop stops at the first line whose fourth character is not a hyphen,
            // such as "250 OK", and only that last line is checked.
            line = in.readLine();
            if (line == null) {
                throw new IOException("Connection closed by mail server");
            }
        } while (line.length() > 3 && line.charAt(3) == '-');
        // The check compares the decimal prefix: expecting 250 passes "250 OK" and fails "550
        // denied", whose text becomes the exception message.
        if (!line.startsWith(Integer.toString(expected))) {
            throw new IOException("Mail server: " + line);
        }
    }
}
