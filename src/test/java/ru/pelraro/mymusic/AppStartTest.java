/*
 * Runs the app's start under Robolectric with native graphics and checks the application object
 * that Android creates from the manifest. It then drives the launcher activity three ways: a
 * config request that fails, a config request answered by a local MusicServer, and a user who is
 * already signed in. Tests that load the config poll with waitFor until the activity's API store
 * no longer holds an AppsConfigRequest. They then idle the main looper so work posted to the UI
 * thread has run before the assertions. The launcher test can also print every visible text and
 * write a PNG of the window when the screen.png system property names a file.
 */
package ru.pelraro.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.flurry.android.FlurryAgent;

import ru.pelraro.android.mytracker.MRMyTracker;
import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.request.audio.AppsConfigRequest;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.MusicApp;
import ru.pelraro.mymusic.screen.StartupActivity;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.utils.Constants;
import server.MusicServer;

import static org.robolectric.Shadows.shadowOf;
import static ru.pelraro.mymusic.TestHost.waitFor;

/**
 * The program's start as Android runs it: MusicApp from the manifest, then the launcher.
 * With -Dscreen.png=FILE the launcher test also prints the texts on screen and writes a PNG of it
 * (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Before
    public void setUpGraphicsOnTestThread() throws Exception {
        // Runs before every test, including those that never draw, so the launcher test's drawing
        // of the decor view into a Bitmap always has the graphics set-up in place.
        TestHost.setUpGraphics();
    }

    @Test
    public void applicationStartsFromManifest() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MusicApp);
        // assertSame checks identity, so getInstance must return the very object Robolectric built
        // from the manifest, not another MusicApp.
        assertSame(app, MusicApp.getInstance());
        assertNotNull(MusicApp.getInstance().mainHandler);
        // migrateData ran after AppPreferences.initialize and saved the current version.
        assertEquals(35, AppPreferences.getVersionCode());
        // Flurry's session starts after onCreate; the tracker was created and initialized.
        ShadowLooper.idleMainLooper();
        // The looper was idled just before this, so work that onCreate posted to the main thread
        // has run and any session start it scheduled is visible here.
        assertTrue(FlurryAgent.isSessionActive());
        assertTrue(MRMyTracker.CALLS.toString(), MRMyTracker.CALLS.toString().contains("initTracker"));
    }

    @Test
    public void configRequestWithNoServerTakesTheErrorPath() throws Exception {
        // Nothing listens on port 9: the request fails and StartupConfigCallback.onLoadFailed runs.
        System.setProperty(Constants.SERVER_PROPERTY, "http://127.0.0.1:9");
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // The launcher test uses the same wait when the server answers, so the request leaving the
        // store marks a finished request whether it succeeded or failed.
        waitFor(() -> !activity.getApiStore().hasType(AppsConfigRequest.class));
        ShadowLooper.idleMainLooper();
        // On the error path the launcher stays open and offers button_ok instead of closing.
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_ok).getVisibility());
    }

    @Test
    public void launcherShowsWelcomeSlidesAndButtons() throws Exception {
        // The run starts the program's server (the stand-in) as well, as the README's start command does.
        MusicServer server = TestHost.startServer();
        // The server is started before setup() so the config request sent while the activity is
        // created can reach it. It is stopped once the request has left the store, before the
        // screen is checked.
        ActivityController<StartupActivity> controller = Robolectric.buildActivity(StartupActivity.class).setup();
        StartupActivity activity = controller.get();
        waitFor(() -> !activity.getApiStore().hasType(AppsConfigRequest.class));
        TestHost.stopServer(server);
        ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.slogans);
        assertEquals(3, pager.getAdapter().getCount());
        // The two auth buttons, the third button and the policy link must all be visible once the
        // config has loaded.
        for (int id : new int[]{R.id.button_login, R.id.button_register, R.id.button_vk, R.id.text_policy}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        // collectTexts skips hidden subtrees, so this shows the first slide's title is actually
        // visible, not just present in the view tree.
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.welcome_page1_title)));

        activity.findViewById(R.id.text_policy).performClick();
        // getNextStartedActivity returns the intent the click handed to startActivity, so the link
        // is checked without any browser running.
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(activity.getString(R.string.login_privacy_policy_url), policy.getDataString());

        String png = System.getProperty("screen.png");
        if (png != null) {
            for (String text : texts) {
                System.out.println("screen: " + text);
            }
            View decor = activity.getWindow().getDecorView();
            // createBitmap throws IllegalArgumentException when either size is 0, so this relies
            // on setup() having measured and laid out the decor view.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(png))) {
                // PNG is lossless, so the quality argument of 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: written to " + png);
        }

        // Turned: the new screen has its slides and its link works as well.
        StartupActivity turned = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertEquals(3, ((ViewPager) turned.findViewById(R.id.slogans)).getAdapter().getCount());
        turned.findViewById(R.id.text_policy).performClick();
        assertEquals(activity.getString(R.string.login_privacy_policy_url), shadowOf(turned).getNextStartedActivity().getDataString());
    }

    @Test
    public void loggedInUserIsForwardedToMusicActivity() {
        AuthInfo info = new AuthInfo();
        info.uid = "1001";
        info.accessToken = "access";
        info.refreshToken = "refresh";
        info.expiresIn = 3600;
        AppPreferences.saveAuth(info);
        // Only create() is called. The forward to MusicActivity and the finish must already happen
        // in onCreate when AppPreferences holds saved auth.
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).create().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Any view that is not VISIBLE is skipped, and with it its whole subtree, so texts inside a
     * GONE or INVISIBLE parent are left out. TextViews with empty text are left out too.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
