/*
 * Drives MusicActivity under Robolectric for a logged-in user against a locally started music
 * server, checking tab switching, intent actions, toolbar menu items, the sleep timer, first-run
 * theme choice, bug reports sent by mail, the tutorial and the rate banner. Each test builds its
 * own activities, while logIn and stopServer frame every test with shared server and auth state.
 * Background work is awaited in one of three ways: idle alternates main-looper runs with real
 * sleeps, TestHost.waitFor polls a condition, and ShadowLooper.idleMainLooper with a duration
 * moves the looper clock forward in one step.
 */
package ru.pelraro.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.pelraro.mymusic.TestHost.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.flurry.android.FlurryAgent;
import com.lanberen.hlplib.loader.LoaderManager;
import com.lanberen.hlplib.utils.MessageDialogFragment;

import ru.pelraro.mymusic.api.model.GenericMusicTrack;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistTracksRequest;
import ru.pelraro.mymusic.api.request.audio.LinkAudioRequest;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.MusicApp;
import ru.pelraro.mymusic.base.ThemeName;
import ru.pelraro.mymusic.pager.TabPagerAdapter;
import ru.pelraro.mymusic.screen.SleepTimerDialog;
import ru.pelraro.mymusic.screen.collection.CollectionFragment;
import ru.pelraro.mymusic.screen.collection.NuevoPlaylistActivity;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.screen.music.ThemeSelectDialogFragment;
import ru.pelraro.mymusic.screen.music.MyMusicFragment;
import ru.pelraro.mymusic.screen.profile.MyProfileFragment;
import ru.pelraro.mymusic.screen.recommendation.RecommendationsFragment;
import ru.pelraro.mymusic.screen.search.MusicSearchActivity;
import ru.pelraro.mymusic.screen.settings.SettingsActivity;
import ru.pelraro.mymusic.screen.transition.TutorialFragment;
import ru.pelraro.mymusic.screen.transition.TutorialStep;
import ru.pelraro.mymusic.service.player.PlayerIntents;
import ru.pelraro.mymusic.service.player.PlayerService;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.service.player.proxy.PlayerProxy;
import server.MailServer;
import server.MusicServer;

/**
 * The main tabbed screen (jobs 13-14) for a user logged in with tokens the server stand-in issued.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    /**
     * Started before each test and stopped after it, whatever the test's outcome.
     */
    private MusicServer server;
    /**
     * Set only by tests that keep the player service for the whole test; stopServer destroys it
     * when non-null, before the server stops.
     */
    private PlayerService service;

    @Before
    public void logIn() throws Exception {
        // Graphics are prepared before the server starts and before any activity inflates views.
        TestHost.setUpGraphics();
        server = TestHost.startServer();
        // Saving the tokens returned by TestHost.logIn is what makes isLoggedIn true; asserting it
        // here makes a failed login fail setup rather than a later screen check.
        AppPreferences.saveAuth(TestHost.logIn());
        assertTrue(AppPreferences.isLoggedIn());
    }

    @After
    public void stopServer() {
        // Null in tests that never assign the field.
        if (service != null) {
            service.onDestroy();
        }
        TestHost.stopServer(server);
    }

    /**
     * Runs ms / 50 rounds, each draining due main-looper tasks and then sleeping 50 ms of real
     * time so worker threads can post their results; idle(500) gives ten rounds, and any ms below
     * 50 gives none and does nothing.
     */
    private static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void fourTabsShowTheirFragmentsAndFabRefreshesCurrentTab() throws Exception {
        // setup() takes the activity through create, start and resume; the ten idle rounds let the
        // tabs' first loads settle before the pager is inspected.
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        idle(500);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
        assertEquals(4, tabs.getTabCount());
        // Order must match the adapter positions 0 to 3, since index i is used both to select the
        // tab and to fetch the active fragment.
        Class<?>[] expected = {RecommendationsFragment.class, CollectionFragment.class,
                MyMusicFragment.class, MyProfileFragment.class};
        for (int i = 0; i < expected.length; i++) {
            // Selecting a tab must move the pager to the same index, give the fragment a view and
            // copy the page title into the toolbar.
            tabs.getTabAt(i).select();
            idle(100);
            assertEquals(i, pager.getCurrentItem());
            assertTrue(expected[i].isInstance(adapter.getActiveFragment(i)));
            assertNotNull(adapter.getActiveFragment(i).getView());
            assertEquals(adapter.getPageTitle(i), activity.getToolbar().getTitle());
        }
        // The FAB is checked only on the My Music tab, where a click leads to the new-playlist
        // dialog.
        tabs.getTabAt(MusicActivity.TAB_MY_MUSIC).select();
        idle(100);
        assertEquals(View.VISIBLE, activity.getFab().getVisibility());
        activity.getFab().performClick();
        idle(100);
        // MyMusicFragment.refresh2 asks for a new playlist's name.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(
                ru.pelraro.mymusic.screen.collection.NewPlaylistDialogFragment.class.getName()));
    }

    @Test
    public void openActionsLandWhereHandleIntentSendsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The extra is expected to be forwarded to NuevoPlaylistActivity, and afterwards the
        // activity's own intent must carry ACTION_MAIN instead of the open action.
        Intent playlist = new Intent(app, MusicActivity.class).setAction(MusicActivity.ACTION_OPEN_PLAYLIST)
                .putExtra(NuevoPlaylistActivity.EXTRA_IS_FROM_MY_MUSIC, true);
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class, playlist).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NuevoPlaylistActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(NuevoPlaylistActivity.EXTRA_IS_FROM_MY_MUSIC, false));
        assertEquals(Intent.ACTION_MAIN, activity.getIntent().getAction());

        // With no action, EXTRA_TAB_MYMUSIC alone selects the My Music tab at startup.
        Intent myMusic = new Intent(app, MusicActivity.class).putExtra(MusicActivity.EXTRA_TAB_MYMUSIC, true);
        activity = Robolectric.buildActivity(MusicActivity.class, myMusic).setup().get();
        assertEquals(MusicActivity.TAB_MY_MUSIC, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // The extra is consumed by the first start; open_recommendations overrides it.
        Intent recommendations = new Intent(app, MusicActivity.class).putExtra(MusicActivity.EXTRA_TAB_MYMUSIC, true)
                .setAction(MusicActivity.ACTION_OPEN_RECOMMENDATIONS);
        activity = Robolectric.buildActivity(MusicActivity.class, recommendations).setup().get();
        assertEquals(MusicActivity.TAB_RECOMMENDATIONS, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        // open_tracks plays the tracks through the bound PlayerService.
        PlayerService service = TestHost.bind(Robolectric.setupService(PlayerService.class));
        // Only artist and title are set; the later check reads the title back from the player.
        GenericMusicTrack track = new GenericMusicTrack();
        track.artist = "Artist";
        track.title = "Song";
        ArrayList<GenericMusicTrack> tracks = new ArrayList<>();
        tracks.add(track);
        Intent open = new Intent(app, MusicActivity.class).setAction(MusicActivity.ACTION_OPEN_TRACKS)
                .putParcelableArrayListExtra(MusicActivity.EXTRA_TRACKS, tracks);
        // The activity itself is not kept; only its effect on the bound service matters.
        Robolectric.buildActivity(MusicActivity.class, open).setup();
        // The tracks reach the player asynchronously, so the test polls until position 0 is
        // filled.
        waitFor(() -> service.getPlayer().getTrackAt(0) != null);
        assertEquals("Song", service.getPlayer().getTrackAt(0).title);
    }

    @Test
    public void toolbarMenuOpensSearchAndSettings() {
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        // Settings must be visible in the options menu the activity built.
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_settings).isVisible());
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        // Search is started for a result with REQUEST_SEARCH; the captured intent is then used to
        // build MusicSearchActivity and check it sets up its toolbar.
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MusicSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(MusicActivity.REQUEST_SEARCH, search.requestCode);
        assertNotNull(Robolectric.buildActivity(MusicSearchActivity.class, search.intent).setup().get().getToolbar());
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        // Settings is started plainly, with no request code, so it is read as the next started
        // activity.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(SettingsActivity.class, settings).setup().get().getToolbar());
    }

    @Test
    public void sleepTimerSetsAndClearsTheDeadline() {
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        // Zero means no timer is set.
        assertEquals(0, MusicApp.getInstance().getTimerDeadline());
        shadowOf(activity).clickMenuItem(R.id.menu_sleep_timer);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((SleepTimerDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("SLEEP_TIMER")).getDialog();
        // The switch turns the timer on and the positive button commits it.
        dialog.findViewById(R.id.on_off_switcher).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The deadline is kept in elapsedRealtime terms, so subtracting the current value gives
        // the time left; it must exceed nine minutes (540000 ms) and not exceed
        // DEFAULT_TIMER_MINUTES converted to milliseconds.
        long left = MusicApp.getInstance().getTimerDeadline() - SystemClock.elapsedRealtime();
        assertTrue(String.valueOf(left), left > 9 * 60 * 1000L && left <= SleepTimerDialog.DEFAULT_TIMER_MINUTES * 60 * 1000L);

        shadowOf(activity).clickMenuItem(R.id.menu_sleep_timer);
        ShadowLooper.idleMainLooper();
        dialog = (AlertDialog) ((SleepTimerDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("SLEEP_TIMER")).getDialog();
        SwitchCompat switcher = (SwitchCompat) dialog.findViewById(R.id.on_off_switcher);
        // A reopened dialog shows the switch checked because a deadline is set.
        assertTrue(switcher.isChecked());
        // Turning the switch off clears the deadline to zero and removes the dialog without the
        // positive button.
        switcher.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, MusicApp.getInstance().getTimerDeadline());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SLEEP_TIMER"));
    }

    @Test
    public void firstRunThemeDialogRecreatesInPickedTheme() {
        // Five calls set the launch state under which the first start shows the theme dialog.
        for (int i = 0; i < 5; i++) {
            AppPreferences.resetLaunchCount();
        }
        ActivityController<MusicActivity> controller = Robolectric.buildActivity(MusicActivity.class).setup();
        MusicActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((ThemeSelectDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ThemeSelectDialogFragment.class.getName())).getDialog();
        // Picking the darkness image and confirming saves the theme and recreates the activity.
        dialog.findViewById(R.id.image_darkness).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ThemeName.DARKNESS, AppPreferences.getTheme());
        // The old instance is destroyed, while controller.get() now returns the recreated one,
        // which must use the darkness style and must not show the dialog again.
        assertTrue(activity.isDestroyed());
        assertEquals(R.style.AppTheme_Darkness, (int) shadowOf(controller.get()).callGetThemeResId());
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(ThemeSelectDialogFragment.class.getName()));
    }

    @Test
    public void reportBugMailsTheMessageAndAppwallShowsNothingWithoutAds() throws Exception {
        // Port 0 lets the mail server pick a free port, and the system property passes that port
        // to the app's mail sender.
        MailServer mail = MailServer.start(0);
        System.setProperty("mymusic.mail.port", String.valueOf(mail.getPort()));
        try {
            MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
            // With no ads the appwall item is hidden, and clicking it anyway starts nothing.
            assertTrue(!shadowOf(activity).getOptionsMenu().findItem(R.id.menu_appwall).isVisible());
            shadowOf(activity).clickMenuItem(R.id.menu_appwall);
            assertNull(shadowOf(activity).getNextStartedActivity());

            shadowOf(activity).clickMenuItem(R.id.menu_report_bug);
            ShadowLooper.idleMainLooper();
            View view = activity.getSupportFragmentManager().findFragmentByTag("report_bug_dialog").getView();
            // An empty message is rejected with a toast before any sending.
            view.findViewById(R.id.button_positive).performClick();
            assertEquals(activity.getString(R.string.toast_feedback_empty), ShadowToast.getTextOfLatestToast());
            ((EditText) view.findViewById(R.id.edit_feedback)).setText("Player stops");
            ((EditText) view.findViewById(R.id.edit_email)).setText("anna@");
            // An email address with nothing after the at sign is rejected next.
            view.findViewById(R.id.button_positive).performClick();
            assertEquals(activity.getString(R.string.toast_feedback_wrong_email), ShadowToast.getTextOfLatestToast());
            ((EditText) view.findViewById(R.id.edit_email)).setText("anna@example.ru");
            view.findViewById(R.id.button_positive).performClick();
            // Sending runs off the main thread, so the test polls for the sent toast.
            String sentToast = activity.getString(R.string.toast_feedback_send);
            waitFor(() -> sentToast.equals(ShadowToast.getTextOfLatestToast()));
            MailServer.Mail sent = mail.getMails().get(0);
            // A single mail carries both recipients, in this order.
            assertEquals(Arrays.asList("android@feedback.example", "support@feedback.example"), sent.recipients);
            String data = sent.data.toString();
            assertTrue(data, data.contains("Reply-To: anna@example.ru\r\n"));
            // The report-bug dialog's own subject, not the feedback one.
            assertTrue(data, data.contains("Subject: =?UTF-8?B?" + Base64.encodeToString("Bug report from prefs".getBytes(), Base64.NO_WRAP) + "?="));
            // The first split keeps what follows the headers of the base64 part, and the second
            // cuts it at the next MIME boundary line, leaving only the encoded body.
            String text = data.split("base64\r\n\r\n")[1].split("\r\n--")[0];
            assertTrue(new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8).contains("User message: Player stops"));

            // With the mail server gone the report fails, and no toast says it was sent.
            mail.stop();
            // Clearing the earlier sent toast means any toast seen below comes from this second
            // attempt.
            ShadowToast.reset();
            shadowOf(activity).clickMenuItem(R.id.menu_report_bug);
            ShadowLooper.idleMainLooper();
            view = activity.getSupportFragmentManager().findFragmentByTag("report_bug_dialog").getView();
            ((EditText) view.findViewById(R.id.edit_feedback)).setText("Player stops");
            ((EditText) view.findViewById(R.id.edit_email)).setText("anna@example.ru");
            view.findViewById(R.id.button_positive).performClick();
            // The wait ends once the send task logs under its tag or any toast appears; idling
            // once more then lets a late toast post before checking that there is none.
            waitFor(() -> !ShadowLog.getLogsForTag("SendFeedbackTask").isEmpty() || ShadowToast.getTextOfLatestToast() != null);
            ShadowLooper.idleMainLooper();
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            // The property is cleared and the server stopped even when an assertion fails; on
            // success stop runs a second time here.
            System.clearProperty("mymusic.mail.port");
            mail.stop();
        }
    }

    @Test
    public void sleepTimerDeadlineStopsPlayback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Kept in the field so teardown destroys the service.
        service = TestHost.bind(TestHost.startPlayerService());
        // Loads the first 50 tracks of the playlist synchronously through LoaderManager and takes
        // the track list from the response payload.
        List<MusicTrack> tracks = ((RecommendationsResult) ((ResponseData) LoaderManager.load(app,
                new AudioPlaylistTracksRequest(app, "p2", 50, 0), null)).payload).getTracks();
        // Registers a 3600000 ms (one hour) media entry under the proxy URL of the first track, so
        // the shadow player can prepare it and playback outlasts the timer.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PlayerProxy.createUrl(tracks.get(0).mid,
                tracks.get(0).getPlayableLink())), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        service.getPlayer().playTracksAt(tracks, 0);
        waitFor(() -> service.getPlayer().getPlayerStatus() == PlayerState.PLAYING);

        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_sleep_timer);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((SleepTimerDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("SLEEP_TIMER")).getDialog();
        dialog.findViewById(R.id.on_off_switcher).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Moving the clock to one minute before the deadline must leave playback running.
        ShadowLooper.idleMainLooper(SleepTimerDialog.DEFAULT_TIMER_MINUTES - 1, TimeUnit.MINUTES);
        assertEquals(PlayerState.PLAYING, service.getPlayer().getPlayerStatus());
        // Two more minutes take the clock one minute past the deadline.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        String stop = PlayerIntents.stopIntent(app).getAction();
        Intent started;
        // Drains intents the app sent to services until the stop intent appears; if the queue
        // empties first, assertNotNull fails the test.
        do {
            started = shadowOf(app).getNextStartedService();
            assertNotNull(started);
        } while (!stop.equals(started.getAction()));
        // The intent is handed to the service by hand, with start id 1, because this test delivers
        // it rather than relying on the shadow to do so.
        service.onStartCommand(started, 0, 1);
        assertEquals(PlayerState.STOPPED, service.getPlayer().getPlayerStatus());
    }

    @Test
    public void tutorialWalksItsPagesAndStopsWhenFinishedOrSkipped() throws Exception {
        // The tutorial has not been shown yet, so its first step is due.
        assertTrue(TutorialStep.MAIN_0_HELLO.checkShow());
        MusicActivity walked = Robolectric.buildActivity(MusicActivity.class).setup().get();
        // Both activities start while the tutorial is still due: one is walked through every page,
        // the other is skipped partway.
        MusicActivity skipped = Robolectric.buildActivity(MusicActivity.class).setup().get();
        // Two seconds of looper time let the tutorial fragments appear.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TutorialFragment tutorial = (TutorialFragment) walked.getSupportFragmentManager().findFragmentById(R.id.tutorial_placeholder);
        // next() returns null after the last step, which is closed with the complete button
        // instead of continue.
        for (TutorialStep step = TutorialStep.MAIN_0_HELLO; step != null; step = step.next()) {
            TextView text = (TextView) tutorial.getView().findViewById(R.id.tutorial_text);
            assertEquals(step.getText(walked.getResources()), text.getText().toString());
            tutorial.getView().findViewById(step.next() != null ? R.id.continue_button : R.id.complete_button).performClick();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        // Finishing the last page removes the fragment.
        assertNull(walked.getSupportFragmentManager().findFragmentById(R.id.tutorial_placeholder));
        // Skipped on the catalogue filter page: closing is logged for the main screen there too.
        tutorial = (TutorialFragment) skipped.getSupportFragmentManager().findFragmentById(R.id.tutorial_placeholder);
        // Two continue clicks from the first page reach the catalogue filter page, as the
        // assertion below confirms.
        tutorial.getView().findViewById(R.id.continue_button).performClick();
        tutorial.getView().findViewById(R.id.continue_button).performClick();
        assertEquals(TutorialStep.MAIN_2_CATALOGUE_FILTER.getText(skipped.getResources()),
                ((TextView) tutorial.getView().findViewById(R.id.tutorial_text)).getText().toString());
        // Cancel closes the tutorial on that page.
        tutorial.getView().findViewById(R.id.cancel_button).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(skipped.getSupportFragmentManager().findFragmentById(R.id.tutorial_placeholder));
        // Events are gathered both from FlurryAgent.EVENTS and from files under persistent_events;
        // listFiles returns null when that directory does not exist, which counts as no files.
        StringBuilder events = new StringBuilder(String.join("\n", FlurryAgent.EVENTS));
        File[] persisted = skipped.getFileStreamPath("persistent_events").listFiles();
        for (File file : persisted == null ? new File[0] : persisted) {
            events.append('\n').append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        // (?s) lets .* cross newlines, while [^\n]* requires the closing event and the step name
        // to sit on one line.
        assertTrue(events.toString(), events.toString().matches("(?s).*Туториал. ГлОкно.Закрыт[^\n]*MAIN_2_CATALOGUE_FILTER.*"));
        // After finishing or skipping, the tutorial is no longer due and a new activity shows
        // none.
        assertTrue(!TutorialStep.MAIN_0_HELLO.checkShow());
        MusicActivity again = Robolectric.buildActivity(MusicActivity.class).setup().get();
        assertNull(again.getSupportFragmentManager().findFragmentById(R.id.tutorial_placeholder));
    }

    @Test
    public void rateBannerOpensTheMarket() throws Exception {
        // Three calls set the launch state this banner test relies on.
        for (int i = 0; i < 3; i++) {
            AppPreferences.resetLaunchCount();
        }
        Application app = RuntimeEnvironment.getApplication();
        // Ten tracks make anna a resident user, whose recommendations start with the banner.
        LoaderManager.load(app, new LinkAudioRequest(Arrays.asList("t03", "t05")), null);
        service = TestHost.bind(TestHost.startPlayerService());
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        // The tab settles resident or not when shown with the player connected: the user comes back to it.
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        // Tab order matters: recommendations are reached only after another tab was shown.
        tabs.getTabAt(MusicActivity.TAB_MY_TRACKS).select();
        tabs.getTabAt(MusicActivity.TAB_RECOMMENDATIONS).select();
        // The banner appears once the tab has loaded, so the test polls for its button.
        waitFor(() -> activity.findViewById(R.id.button_positive) != null);
        activity.findViewById(R.id.button_positive).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((MessageDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_rate")).getDialog();
        // Confirming the rate dialog opens the app's market details page and turns the banner off
        // for later.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertTrue(!AppPreferences.shouldShowBanner());
    }
}
