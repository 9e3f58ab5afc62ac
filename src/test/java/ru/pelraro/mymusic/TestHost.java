package ru.pelraro.mymusic;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

/** What the test classes share: the graphics set-up on the test thread and the bounded wait. */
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

    /** Runs the main looper until the condition holds; fails after 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }
}
