package ru.pelraro.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.model.GenericMusicTrack;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.MusicApp;
import ru.pelraro.mymusic.pager.TabPagerAdapter;
import ru.pelraro.mymusic.screen.SleepTimerDialog;
import ru.pelraro.mymusic.screen.collection.CollectionFragment;
import ru.pelraro.mymusic.screen.collection.NuevoPlaylistActivity;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.screen.music.UnregMyMusicFragment;
import ru.pelraro.mymusic.screen.profile.MyProfileFragment;
import ru.pelraro.mymusic.screen.recommendation.RecommendationsFragment;
import ru.pelraro.mymusic.screen.search.MusicSearchActivity;
import ru.pelraro.mymusic.screen.settings.SettingsActivity;
import ru.pelraro.mymusic.service.player.PlayerService;
import server.MusicServer;

/**
 * The main tabbed screen (jobs 13-14) for a user logged in with tokens the server stand-in issued.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    private MusicServer server;

    @Before
    public void logIn() throws Exception {
        // Sets up the native graphics runtime and its file decoding on the test thread first: when an
        // app image thread is first to do so, the JVM may abort (JniConstants: FloatBuffer not found).
        File png = File.createTempFile("warmup", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapFactory.decodeFile(png.getPath());
        server = MusicServer.start(0);
        System.setProperty("mymusic.server", server.getBaseUrl());
        HttpURLConnection conn = (HttpURLConnection) new URL(server.getBaseUrl() + "/oauth/token").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write("grant_type=password&username=anna@example.ru&password=secret1".getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
            AppPreferences.saveAuth(AuthInfo.parse(in.useDelimiter("\\A").next()));
        }
        assertTrue(AppPreferences.isLoggedIn());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void fourTabsShowTheirFragmentsAndFabRefreshesCurrentTab() throws Exception {
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        idle(500);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
        assertEquals(4, tabs.getTabCount());
        Class<?>[] expected = {RecommendationsFragment.class, CollectionFragment.class,
                UnregMyMusicFragment.class, MyProfileFragment.class};
        for (int i = 0; i < expected.length; i++) {
            tabs.getTabAt(i).select();
            idle(100);
            assertEquals(i, pager.getCurrentItem());
            assertTrue(expected[i].isInstance(adapter.getActiveFragment(i)));
            assertNotNull(adapter.getActiveFragment(i).getView());
            assertEquals(adapter.getPageTitle(i), activity.getToolbar().getTitle());
        }
        tabs.getTabAt(MusicActivity.TAB_MY_MUSIC).select();
        idle(100);
        assertEquals(View.VISIBLE, activity.getFab().getVisibility());
        activity.getFab().performClick();
        idle(100);
        // UnregMyMusicFragment.refresh2 shows its stub message.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(
                com.lanberen.hlplib.utils.MessageDialogFragment.class.getName()));
    }

    @Test
    public void openActionsLandWhereHandleIntentSendsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent playlist = new Intent(app, MusicActivity.class).setAction(MusicActivity.ACTION_OPEN_PLAYLIST)
                .putExtra(NuevoPlaylistActivity.EXTRA_IS_FROM_MY_MUSIC, true);
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class, playlist).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NuevoPlaylistActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(NuevoPlaylistActivity.EXTRA_IS_FROM_MY_MUSIC, false));
        assertEquals(Intent.ACTION_MAIN, activity.getIntent().getAction());

        Intent myMusic = new Intent(app, MusicActivity.class).putExtra(MusicActivity.EXTRA_TAB_MYMUSIC, true);
        activity = Robolectric.buildActivity(MusicActivity.class, myMusic).setup().get();
        assertEquals(MusicActivity.TAB_MY_MUSIC, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // The extra is consumed by the first start; open_recommendations overrides it.
        Intent recommendations = new Intent(app, MusicActivity.class).putExtra(MusicActivity.EXTRA_TAB_MYMUSIC, true)
                .setAction(MusicActivity.ACTION_OPEN_RECOMMENDATIONS);
        activity = Robolectric.buildActivity(MusicActivity.class, recommendations).setup().get();
        assertEquals(MusicActivity.TAB_RECOMMENDATIONS, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        // open_tracks plays the tracks through the bound PlayerService.
        Intent bind = new Intent(app, PlayerService.class);
        PlayerService service = Robolectric.setupService(PlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, PlayerService.class), service.onBind(bind));
        GenericMusicTrack track = new GenericMusicTrack();
        track.artist = "Artist";
        track.title = "Song";
        ArrayList<GenericMusicTrack> tracks = new ArrayList<>();
        tracks.add(track);
        Intent open = new Intent(app, MusicActivity.class).setAction(MusicActivity.ACTION_OPEN_TRACKS)
                .putParcelableArrayListExtra(MusicActivity.EXTRA_TRACKS, tracks);
        Robolectric.buildActivity(MusicActivity.class, open).setup();
        for (int i = 0; i < 200 && service.getPlayer().getTrackAt(0) == null; i++) {
            idle(50);
        }
        assertEquals("Song", service.getPlayer().getTrackAt(0).title);
    }

    @Test
    public void toolbarMenuOpensSearchAndSettings() {
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_settings).isVisible());
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MusicSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(MusicActivity.REQUEST_SEARCH, search.requestCode);
        assertNotNull(Robolectric.buildActivity(MusicSearchActivity.class, search.intent).setup().get().getToolbar());
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(SettingsActivity.class, settings).setup().get().getToolbar());
    }

    @Test
    public void sleepTimerSetsAndClearsTheDeadline() {
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        assertEquals(0, MusicApp.getInstance().getTimerDeadline());
        shadowOf(activity).clickMenuItem(R.id.menu_sleep_timer);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((SleepTimerDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("SLEEP_TIMER")).getDialog();
        dialog.findViewById(R.id.on_off_switcher).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        long left = MusicApp.getInstance().getTimerDeadline() - SystemClock.elapsedRealtime();
        assertTrue(String.valueOf(left), left > 9 * 60 * 1000L && left <= SleepTimerDialog.DEFAULT_TIMER_MINUTES * 60 * 1000L);

        shadowOf(activity).clickMenuItem(R.id.menu_sleep_timer);
        ShadowLooper.idleMainLooper();
        dialog = (AlertDialog) ((SleepTimerDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("SLEEP_TIMER")).getDialog();
        SwitchCompat switcher = (SwitchCompat) dialog.findViewById(R.id.on_off_switcher);
        assertTrue(switcher.isChecked());
        switcher.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, MusicApp.getInstance().getTimerDeadline());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SLEEP_TIMER"));
    }
}
