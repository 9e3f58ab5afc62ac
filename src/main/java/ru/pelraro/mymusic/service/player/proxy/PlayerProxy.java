package ru.pelraro.mymusic.service.player.proxy;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.base.MusicApp;

/**
 * A local HTTP server on the loopback address that the MediaPlayer streams tracks from. Each
 * request names the track and its remote URL; a ClientThread serves it from the disk cache and
 * downloads what is missing while sending it on.
 */
public final class PlayerProxy {
    private static ServerSocketChannel server;

    private PlayerProxy() {
    }

    /** The proxy URL for a track; starts the server on first use. */
    public static synchronized String createUrl(String mid, String url) throws IOException {
        if (server == null) {
            server = ServerSocketChannel.open();
            server.socket().bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
            Thread acceptThread = new Thread(PlayerProxy::acceptLoop, "PlayerProxy");
            acceptThread.setDaemon(true);
            acceptThread.start();
        }
        return "http://127.0.0.1:" + server.socket().getLocalPort() + "/?mid=" + Uri.encode(mid) + "&url=" + Uri.encode(url);
    }

    /** Downloads the tracks into the cache in the background, one after another. */
    public static void cache(Context context, MusicTrack... tracks) {
        ClientThread.cache(context, tracks);
    }

    private static void acceptLoop() {
        while (true) {
            SocketChannel socket;
            try {
                socket = server.accept();
            } catch (IOException e) {
                return;
            }
            try {
                QueryData queryData = QueryData.parse(readHeader(socket.socket().getInputStream()));
                ClientThread.play(MusicApp.getInstance(), queryData.mid, queryData.url, socket, queryData, 0);
            } catch (IOException e) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Reads the request line and headers, up to the empty line. */
    private static String readHeader(InputStream in) throws IOException {
        StringBuilder header = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0) {
            header.append((char) c);
            if (header.length() >= 4 && header.lastIndexOf("\r\n\r\n") == header.length() - 4) {
                break;
            }
        }
        return header.toString();
    }
}
