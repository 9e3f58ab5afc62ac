package ru.pelraro.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.lanberen.hlplib.loader.LoaderManager;

import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistShowRequest;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistSubscribeRequest;
import ru.pelraro.mymusic.api.request.audio.TracksByMidsRequest;
import ru.pelraro.mymusic.api.request.auth.PasswordAuthRequest;
import ru.pelraro.mymusic.base.AddTrackToPlaylistDialog;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.screen.collection.NewPlaylistActivity;
import ru.pelraro.mymusic.screen.collection.NuevoPlaylistActivity;
import ru.pelraro.mymusic.screen.collection.PlaylistEditFragment;
import ru.pelraro.mymusic.service.player.PlayerService;
import server.MusicServer;

/** Playlists of the logged-in user against the server stand-in: open, create and delete, subscribe, add and remove tracks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionTest {

    private MusicServer server;

    @Before
    public void logIn() throws Exception {
        // Robolectric's native graphics find their java.nio classes here, on the test thread: the image loader's can't.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsFromBuffer(java.nio.ByteBuffer.allocate(4));
        server = MusicServer.start(0);
        System.setProperty("mymusic.server", server.getBaseUrl());
        AuthInfo info = LoaderManager.load(RuntimeEnvironment.getApplication(), new PasswordAuthRequest("anna@example.ru", "secret1"), null);
        AppPreferences.saveAuth(info);
        // Android binds the screens to the app's own PlayerService; Robolectric does once told which binder.
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.setupService(PlayerService.class).onBind(new Intent(app, PlayerService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), binder);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("mymusic.server");
    }

    @Test
    public void openPlaylistShowsItsTracks() throws Exception {
        NuevoPlaylistActivity activity = open("p2", true);
        waitFor(() -> texts(activity).contains("Звезда по имени Солнце"));
        assertTrue(texts(activity).contains("Группа крови"));
    }

    @Test
    public void createAndDeletePlaylist() throws Exception {
        // As NewPlaylistDetailedClickListener starts it: a new playlist under EXTRA_PLAYLIST.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPlaylistActivity.class)
                .putExtra(PlaylistEditFragment.EXTRA_PLAYLIST, new Playlist());
        NewPlaylistActivity editor = Robolectric.buildActivity(NewPlaylistActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.edit_playlist_title)).setText("Новый");
        ((EditText) editor.findViewById(R.id.edit_playlist_description)).setText("Описание");
        shadowOf(editor).clickMenuItem(R.id.button_save);
        waitFor(editor::isFinishing);
        Playlist created = shadowOf(editor).getResultIntent().getParcelableExtra(PlaylistEditFragment.EXTRA_PLAYLIST);
        assertEquals("Описание", server.getPlaylist(created.typeId).getString("desc"));

        NuevoPlaylistActivity activity = open(created.typeId, true);
        shadowOf(activity).clickMenuItem(R.id.menu_remove);
        clickPositive(activity, NuevoPlaylistActivity.TAG_REMOVE);
        waitFor(() -> server.getPlaylist(created.typeId) == null);
    }

    @Test
    public void subscribeAndUnsubscribe() throws Exception {
        NuevoPlaylistActivity activity = open("p4", false);
        activity.findViewById(R.id.button_subscribe).performClick();
        waitFor(() -> server.isSubscribed("1001", "p4"));
        waitFor(() -> activity.getString(R.string.profile_unsubscribe).equals(
                ((TextView) activity.findViewById(R.id.button_subscribe)).getText().toString()));
        // Unsubscribing asks first.
        activity.findViewById(R.id.button_subscribe).performClick();
        clickPositive(activity, "dialog_unsubscribe");
        waitFor(() -> !server.isSubscribed("1001", "p4"));
    }

    @Test
    public void failedSubscribeRestoresTheButton() throws Exception {
        NuevoPlaylistActivity activity = open("p4", false);
        // The request fails: the button goes back to its state, with no progress left spinning.
        server.stop();
        activity.findViewById(R.id.button_subscribe).performClick();
        waitFor(() -> !activity.getApiStore().isRunning(AudioPlaylistSubscribeRequest.class));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.progress_subscribe).getVisibility());
        assertEquals(activity.getString(R.string.profile_subscribe), ((TextView) activity.findViewById(R.id.button_subscribe)).getText().toString());
    }

    @Test
    public void addTrackToPlaylist() throws Exception {
        List<MusicTrack> tracks = LoaderManager.load(RuntimeEnvironment.getApplication(),
                new TracksByMidsRequest(RuntimeEnvironment.getApplication(), Arrays.asList("t05")), null);
        NuevoPlaylistActivity activity = open("p2", true);
        AddTrackToPlaylistDialog dialog = AddTrackToPlaylistDialog.newInstance(activity.getSupportFragmentManager(), tracks.get(0), "Плейлист");
        ShadowLooper.idleMainLooper();
        // Rows come from the player's playlists, which it loads from the server.
        waitFor(() -> find(dialog.getDialog().getWindow().getDecorView(), "В дорогу") != null);
        find(dialog.getDialog().getWindow().getDecorView(), "В дорогу").performClick();
        waitFor(() -> server.getPlaylist("p2").getJSONArray("tracks").toString().contains("t05"));
    }

    @Test
    public void removeTrackFromPlaylist() throws Exception {
        NuevoPlaylistActivity activity = open("p2", true);
        waitFor(() -> find(activity.getWindow().getDecorView(), "Группа крови") != null);
        find(activity.getWindow().getDecorView(), "Группа крови").findViewById(R.id.button_more).performClick();
        ShadowLooper.idleMainLooper();
        // The track menu (a support PopupMenu) shows its items in a list in a PopupWindow.
        View item = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Удалить из плейлиста");
        ListView list = (ListView) item.getParent();
        list.performItemClick(item, list.indexOfChild(item), 0);
        waitFor(() -> !server.getPlaylist("p2").getJSONArray("tracks").toString().contains("t01"));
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

    private static void clickPositive(FragmentActivity activity, String tag) {
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(android.R.id.button1).performClick();
    }

    /** The intent a playlist card click builds (screen.music.PlaylistClickListener; other users' cards are not from my music). */
    private static NuevoPlaylistActivity open(String paid, boolean fromMyMusic) throws Exception {
        List<Playlist> list = LoaderManager.load(RuntimeEnvironment.getApplication(), new AudioPlaylistShowRequest(paid), null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NuevoPlaylistActivity.class);
        intent.putExtra(NuevoPlaylistActivity.EXTRA_PLAYLIST, list.get(0));
        intent.putExtra(NuevoPlaylistActivity.EXTRA_IS_FROM_MY_MUSIC, fromMyMusic);
        return Robolectric.buildActivity(NuevoPlaylistActivity.class, intent).setup().get();
    }

    private static List<String> texts(android.app.Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }
}
