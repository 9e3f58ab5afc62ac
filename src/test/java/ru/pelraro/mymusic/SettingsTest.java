package ru.pelraro.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.pelraro.mymusic.TestHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import com.lanberen.hlplib.loader.LoaderManager;

import ru.pelraro.mymusic.api.model.GenericMusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistShowRequest;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.AuthType;
import ru.pelraro.mymusic.base.SyncConfirmDialog;
import ru.pelraro.mymusic.base.ThemeName;
import ru.pelraro.mymusic.gcm.GcmRegisterService;
import ru.pelraro.mymusic.screen.auth.social.LoginVkActivity;
import ru.pelraro.mymusic.screen.collection.NuevoPlaylistActivity;
import ru.pelraro.mymusic.screen.ringtone.RingtoneActivity;
import ru.pelraro.mymusic.screen.ringtone.RingtoneFragment;
import ru.pelraro.mymusic.screen.settings.AudioFXActivity;
import ru.pelraro.mymusic.screen.settings.SettingsActivity;
import ru.pelraro.mymusic.service.player.DownloadStatus;
import ru.pelraro.mymusic.service.player.OfflineListenStore;
import ru.pelraro.mymusic.service.player.PlayerController3;
import ru.pelraro.mymusic.service.player.PlayerService;
import server.MusicServer;

/** The settings screen (jobs 17, 55, 63, 67) and the ringtone cutter (job 62) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    private MusicServer server;

    @Before
    public void logIn() throws Exception {
        TestHost.setUpGraphics();
        server = TestHost.startServer();
        // As the mail login stores it.
        AppPreferences.saveAuthWithEmail(TestHost.logIn(), "anna@example.ru", AuthType.MW);
    }

    @After
    public void stopServer() {
        TestHost.stopServer(server);
    }

    @Test
    public void settingsShowsItsPreferences() throws Exception {
        SettingsActivity activity = open();
        // The debug entries, the API server and "clear music" are dropped; the rest are listed in order.
        waitFor(() -> keys(activity).equals(Arrays.asList("p_logout", "p_theme", "p_path", "p_space", "p_auto_download",
                "p_clear_licensed", "p_push", "p_vk_import", "p_ok_import", "p_audio_fx", "p_report_bug")));
        assertEquals("anna@example.ru (Почта)", pref(activity, R.string.preference_key_logout).getSummary().toString());
        assertEquals(activity.getString(R.string.theme_lightness), pref(activity, R.string.preference_key_theme).getSummary().toString());
        // Space is summed in the background; Anna has not imported from VK, so the player offers it.
        assertEquals("0\u00a0Б", pref(activity, R.string.preference_key_space).getSummary().toString());
        assertTrue(pref(activity, R.string.preference_key_vk_import).isEnabled());
    }

    @Test
    public void storagePreferences() throws Exception {
        SettingsActivity activity = open();
        File dir = (File) PlayerController3.getMusicDirs(activity).get(0);
        click(activity, R.string.preference_key_path);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals(dir, AppPreferences.getSavedDownloadDirectory());
        assertTrue(pref(activity, R.string.preference_key_path).getSummary().toString().endsWith(activity.getString(R.string.preference_path_summary)));
        // A downloaded track file counts once the space entry is clicked.
        Files.write(new File(dir, "t01").toPath(), new byte[2048]);
        click(activity, R.string.preference_key_space);
        waitFor(() -> Formatter.formatFileSize(activity, 2048).equals(String.valueOf(pref(activity, R.string.preference_key_space).getSummary())));
        // Auto-download on goes through the download workflow, which checks the entry; off is stored at once.
        CheckBoxPreference auto = (CheckBoxPreference) pref(activity, R.string.preference_key_auto_download);
        click(activity, R.string.preference_key_auto_download);
        assertTrue(AppPreferences.isAutoDownload() && auto.isChecked());
        assertEquals(activity.getString(R.string.music_autodownload_will_start_shortly), ShadowToast.getTextOfLatestToast());
        click(activity, R.string.preference_key_auto_download);
        assertFalse(AppPreferences.isAutoDownload() || auto.isChecked());
        // Clear licensed takes the tracks off the offline list.
        GenericMusicTrack track = new GenericMusicTrack();
        track.mid = "t01";
        OfflineListenStore.addTrack(track);
        click(activity, R.string.preference_key_clear_licensed);
        assertTrue(OfflineListenStore.getTracks().isEmpty());
    }

    @Test
    public void pushTypesAndThemeAreSaved() throws Exception {
        SettingsActivity activity = open();
        click(activity, R.string.preference_key_push);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(AppPreferences.getPushSetIds().contains("1"));
        assertTrue(AppPreferences.getPushSetIds().contains("10"));
        // The push token is registered again so that the server gets the new flags.
        Intent service;
        do {
            service = shadowOf(activity).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(GcmRegisterService.class.getName()));
        assertTrue(service.getBooleanExtra(GcmRegisterService.EXTRA_INVALIDATE, false));
        // A new theme is saved and the screen recreated to take it.
        click(activity, R.string.preference_key_theme);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(ThemeName.DARKNESS.ordinal());
        ShadowLooper.idleMainLooper();
        assertEquals(ThemeName.DARKNESS, AppPreferences.getTheme());
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        SettingsActivity activity = open();
        // No system effects panel on the host: the app's own equalizer opens.
        click(activity, R.string.preference_key_audio_fx);
        assertEquals(AudioFXActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.string.preference_key_report_bug);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("report_bug_dialog") != null);
        // VK import asks first; Anna has no VK id yet, so VK login opens in import-only mode.
        waitFor(() -> pref(activity, R.string.preference_key_vk_import).isEnabled());
        click(activity, R.string.preference_key_vk_import);
        dialog(activity, SyncConfirmDialog.class.getName()).findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        Intent vk = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginVkActivity.class.getName(), vk.getComponent().getClassName());
        assertTrue(vk.getBooleanExtra("import_only", false));
    }

    @Test
    public void ringtoneCutsTheTrackAndSetsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.addWholeTrack("x95", "Дорожные", "Долгая дорога", 95);
        server.getPlaylist("p2").getJSONArray("tracks").put("x95");
        startPlayer();
        NuevoPlaylistActivity playlist = openPlaylist();
        RingtoneActivity activity = openRingtone(playlist, "Группа крови", 10000);
        // The track is loaded (downloaded, or read from a saved copy); the timeline shows its 10 s (start pad, one tick, the rest, end pad).
        RecyclerView timeline = (RecyclerView) activity.findViewById(R.id.recycler);
        waitFor(() -> timeline.getAdapter().getItemCount() == 4);
        RangeSeekBar<?> bar = (RangeSeekBar<?>) activity.findViewById(R.id.seekbar);
        assertEquals(10000, bar.getSelectedMaxValue());
        // The whole track fits the bar: a finger dragging the timeline 40 px left doesn't move it past the track's end.
        View zero = find(timeline, "0:00");
        float left = x(zero);
        drag(activity, left + 100, left + 60, y(timeline));
        assertEquals(left, x(zero), 0);
        // The preview plays the range; once prepared, the thumb follows the playhead.
        activity.findViewById(R.id.button_play).performClick();
        waitFor(() -> Boolean.TRUE.equals(activity.findViewById(R.id.button_play).getTag()));
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_thumb).getVisibility());
        // A finger drags the left thumb from 0 to 5 s: the bar's 30 s lie between points 24 px in from its ends
        // (an 8 dp pad and half the 32 px thumb).
        drag(activity, x(bar) + 24, x(bar) + 24 + (bar.getWidth() - 48) / 6f, y(bar));
        assertEquals("Длина: 5 с", ((TextView) activity.findViewById(R.id.text_duration)).getText().toString());
        activity.findViewById(R.id.button_set).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) dialog(activity, RingtoneFragment.TitleDialogFragment.class.getName());
        EditText name = (EditText) dialog.findViewById(R.id.edittext);
        assertEquals("Кино - Группа крови", name.getText().toString());
        name.setText("");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        name.setText("Звонок");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.ringtone_is_set), ShadowToast.getTextOfLatestToast());
        // The file (named by a hash) holds the served frames (417 bytes, 26.12 ms) that start within 5..10 s: 192 to 382.
        File[] ringtones = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).listFiles();
        assertEquals(1, ringtones.length);
        assertEquals((383 - 192) * 417, Files.readAllBytes(ringtones[0].toPath()).length);
        ContentValues row = MediaStoreStandIn.rows.get((int) ContentUris.parseId(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE)));
        assertEquals("Звонок", row.getAsString(MediaStore.MediaColumns.TITLE));
        assertTrue(row.getAsBoolean(MediaStore.Audio.AudioColumns.IS_RINGTONE));

        // A 95 s track: the timeline dragged until «0:40» stands over the bar's start, the thumbs put on «0:50» and «1:00».
        RingtoneActivity longer = openRingtone(playlist, "Долгая дорога", 95000);
        RecyclerView strip = (RecyclerView) longer.findViewById(R.id.recycler);
        waitFor(() -> strip.getAdapter().getItemCount() == 12);
        RangeSeekBar<?> range = (RangeSeekBar<?>) longer.findViewById(R.id.seekbar);
        float start = x(range) + 24;
        // «0:40» stands 320 px right of «0:00»: two drags of 160 px past the touch slop.
        float origin = x(find(strip, "0:00"));
        float slop = ViewConfiguration.get(longer).getScaledTouchSlop();
        for (int i = 0; i < 2; i++) {
            drag(longer, x(strip) + 250, x(strip) + 250 - 160 - slop, y(strip));
        }
        assertEquals(origin, x(find(strip, "0:40")), 0);
        float fifty = x(find(strip, "0:50"));
        float sixty = x(find(strip, "1:00"));
        drag(longer, start, fifty, y(range));
        drag(longer, start + range.getWidth() - 48, sixty, y(range));
        assertEquals("Длина: 10 с", ((TextView) longer.findViewById(R.id.text_duration)).getText().toString());
        longer.findViewById(R.id.button_set).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) dialog(longer, RingtoneFragment.TitleDialogFragment.class.getName())).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(longer::isFinishing);
        // The served frames (each numbered in its last two bytes, 1152 / 44.1 ms long) that start within 50..60 s: 1915 to 2296.
        row = MediaStoreStandIn.rows.get((int) ContentUris.parseId(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE)));
        byte[] cut = Files.readAllBytes(new File(row.getAsString(MediaStore.MediaColumns.DATA)).toPath());
        assertEquals(1915, ((cut[415] & 0xFF) << 8) + (cut[416] & 0xFF), 1);
        assertEquals(2296, ((cut[cut.length - 2] & 0xFF) << 8) + (cut[cut.length - 1] & 0xFF), 1);
    }

    /** A finger put down at x, moved slowly to toX and lifted there, still. */
    private static void drag(android.app.Activity activity, float x, float toX, float y) {
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 100 * i, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 10, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_MOVE, toX, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, toX, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static float x(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0];
    }

    private static float y(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1] + view.getHeight() / 2f;
    }

    @Test
    public void ringtoneOfASavedTrackIsCutFromItsFile() throws Exception {
        startPlayer();
        NuevoPlaylistActivity playlist = openPlaylist();
        waitFor(() -> find(playlist.getWindow().getDecorView(), "Группа крови") != null);
        find(playlist.getWindow().getDecorView(), "Группа крови").findViewById(R.id.button_download).performClick();
        PlayerService service = PlayerService.getInstance();
        // The service takes the download intent, as Android hands it.
        waitFor(() -> { for (Intent i; (i = shadowOf(playlist).getNextStartedService()) != null; ) service.onStartCommand(i, 0, 1);
            return service.getPlaylistManager().getTrackStatus("p2", "t01") == DownloadStatus.DOWNLOADED; });
        // With the server gone, only the saved file can give the frames.
        server.stop();
        RingtoneActivity activity = openRingtone(playlist, "Группа крови", 10000);
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount() == 4);
        activity.findViewById(R.id.button_set).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) dialog(activity, RingtoneFragment.TitleDialogFragment.class.getName())).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        File[] ringtones = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).listFiles();
        assertEquals(383 * 417, Files.readAllBytes(ringtones[0].toPath()).length);
    }

    @Test
    public void ringtoneItemFollowsTheAppConfig() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        server.config.put("show_ringtone", 0);
        startPlayer();
        assertNull(ringtoneItem(openPlaylist(), "Группа крови"));
    }

    /** The device's media store as an app targeting API 25 uses it (Robolectric's own refuses the _data column). */
    public static class MediaStoreStandIn extends ContentProvider {
        static final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { rows.clear(); return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { rows.add(values); return ContentUris.withAppendedId(uri, rows.size() - 1); }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return rows.get((int) ContentUris.parseId(uri)).getAsString(MediaStore.MediaColumns.MIME_TYPE); }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** The host's part (a phone, storage and WRITE_SETTINGS grants, the served MP3's length, a media store), then the ringtone item of the track. */
    private static RingtoneActivity openRingtone(NuevoPlaylistActivity playlist, String title, int millis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(millis, 0));
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        View item = ringtoneItem(playlist, title);
        ((ListView) item.getParent()).performItemClick(item, ((ListView) item.getParent()).indexOfChild(item), 0);
        Intent next = shadowOf(playlist).getNextStartedActivity();
        assertEquals(RingtoneActivity.class.getName(), next.getComponent().getClassName());
        // As on a device, the connection to the running player, queued while the screen starts, comes before the
        // screen's first frame, and with it the track's listed length, which fills the timeline; the screen is then
        // laid out and drawn (the range bar places its thumbs when drawn).
        ActivityController<RingtoneActivity> controller = Robolectric.buildActivity(RingtoneActivity.class, next).create().start().postCreate(null).resume();
        ShadowLooper.idleMainLooper();
        View screen = controller.visible().topActivityResumed(true).get().getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        return controller.get();
    }

    /** Starts the player service, which loads the app config (offline limit, OK flag), and lets the screens bind to it. */
    private static void startPlayer() throws Exception {
        TestHost.bind(Robolectric.setupService(PlayerService.class));
        waitFor(() -> PlayerService.getConfiguration() != null && AppPreferences.getCopyrightSettings().okEnabled);
    }

    /** Playlist p2 from my music, as a playlist card opens it. */
    private static NuevoPlaylistActivity openPlaylist() throws Exception {
        List<Playlist> list = LoaderManager.load(RuntimeEnvironment.getApplication(), new AudioPlaylistShowRequest("p2"), null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NuevoPlaylistActivity.class)
                .putExtra(NuevoPlaylistActivity.EXTRA_PLAYLIST, list.get(0)).putExtra(NuevoPlaylistActivity.EXTRA_IS_FROM_MY_MUSIC, true);
        return Robolectric.buildActivity(NuevoPlaylistActivity.class, intent).setup().get();
    }

    /** The ringtone item of the track's menu, or null when hidden. */
    private static View ringtoneItem(NuevoPlaylistActivity activity, String title) throws Exception {
        waitFor(() -> find(activity.getWindow().getDecorView(), title) != null);
        find(activity.getWindow().getDecorView(), title).findViewById(R.id.button_more).performClick();
        ShadowLooper.idleMainLooper();
        return find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Сделать рингтоном");
    }

    /** The row of a list that shows the text. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return view.getParent() instanceof android.widget.AdapterView || view.getParent() instanceof RecyclerView ? view : found;
            }
        }
        return null;
    }

    private static SettingsActivity open() throws Exception {
        startPlayer();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        waitFor(() -> !pref(activity, R.string.preference_key_space).getSummary().toString()
                .equals(activity.getString(R.string.preference_space_title_calculating)));
        return activity;
    }

    private static Preference pref(SettingsActivity activity, int key) {
        return ((PreferenceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content)).findPreference(activity.getString(key));
    }

    private static List<String> keys(SettingsActivity activity) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((Preference) list.getAdapter().getItem(i)).getKey());
        }
        return out;
    }

    /** A click on the entry's row, as PreferenceScreen handles it. */
    private static void click(SettingsActivity activity, int key) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        int i = keys(activity).indexOf(activity.getString(key));
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        ShadowLooper.idleMainLooper();
    }

    private static android.app.Dialog dialog(FragmentActivity activity, String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

}
