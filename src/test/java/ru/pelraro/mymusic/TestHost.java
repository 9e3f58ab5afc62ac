package ru.pelraro.mymusic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.lanberen.hlplib.loader.LoaderManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.request.auth.PasswordAuthRequest;
import ru.pelraro.mymusic.service.player.PlayerService;
import ru.pelraro.mymusic.service.player.ServiceStatusCallback;
import ru.pelraro.mymusic.utils.Constants;
import server.MusicServer;

/**
 * What the test classes share: the graphics set-up on the test thread, the bounded waits, the server
 * stand-in the app points at, anna's log-in and the player service the screens bind to.
 */
final class TestHost {

    private TestHost() {
    }

    /**
     * The native graphics runtime and its file decoding must first be used on the test thread: when
     * an app image thread is first to do so, the JVM may abort (JniConstants: FloatBuffer not found).
     */
    static void setUpGraphics() throws Exception {
        File png = File.createTempFile("warmup", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapFactory.decodeFile(png.getPath());
    }

    /** Runs the main looper until the condition holds; fails after 10 s, naming the last toast. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(50)) {
            assertTrue("timed out; toast " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Waits until what is shown is the server stand-in's picture at the url (each is of one colour):
     * a bitmap of that colour at its centre, not a placeholder.
     */
    static void waitForImage(Callable<Drawable> shown, String url) throws Exception {
        int colour;
        try (InputStream in = new URL(url).openStream()) {
            colour = BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
        waitFor(() -> {
            Drawable drawable = shown.call();
            Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
            return bitmap != null && bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == colour;
        });
    }

    /** Starts the server stand-in on a free port and points the app's URLs at it. */
    static MusicServer startServer() throws Exception {
        MusicServer server = MusicServer.start(0);
        System.setProperty(Constants.SERVER_PROPERTY, server.getBaseUrl());
        return server;
    }

    static void stopServer(MusicServer server) {
        server.stop();
        System.clearProperty(Constants.SERVER_PROPERTY);
    }

    /** Tokens the server issues for anna, got with the app's own password grant. */
    static AuthInfo logIn() throws Exception {
        return LoaderManager.load(RuntimeEnvironment.getApplication(), new PasswordAuthRequest("anna@example.ru", "secret1"), null);
    }

    /** Creates the player service and waits until it says it has loaded. */
    static PlayerService startPlayerService() throws Exception {
        boolean[] ready = new boolean[1];
        ServiceStatusCallback callback = (service, connected) -> ready[0] |= connected;
        PlayerService.addStatusCallback(callback);
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        waitFor(() -> ready[0]);
        PlayerService.removeStatusCallback(callback);
        return service;
    }

    /**
     * Stops the player service, dropping its downloads as a logout does, and waits for their
     * background writes: no test finds another's files.
     */
    static void stopPlayerService() throws Exception {
        if (PlayerService.getInstance() != null) {
            PlayerService.getInstance().getPlaylistManager().clearAll();
            PlayerService.getInstance().onDestroy();
        }
        FutureTask<Void> written = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(written);
        written.get(10, TimeUnit.SECONDS);
    }

    /** Android binds the app's screens to its PlayerService; Robolectric does once told which binder. */
    static PlayerService bind(PlayerService service) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                service.onBind(new Intent(app, PlayerService.class)));
        return service;
    }
}
