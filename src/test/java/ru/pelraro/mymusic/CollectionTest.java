/*
 * Exercises the user's collection screens against a MusicServer. Before each test it logs in
 * through TestHost, saves the auth, and creates and binds a PlayerService whose player state the
 * tests inspect. Playlist screens are opened as a card click opens them: open() loads the playlist
 * with AudioPlaylistShowRequest and passes it in EXTRA_PLAYLIST together with the from-my-music
 * flag. Each test then clicks views found by their text and polls with waitFor until the server's
 * stored playlists, subscriptions and calls, or the texts on screen, show the result. Tests that
 * play tracks first register each track's proxy URL with ShadowMediaPlayer through playable(), so
 * the player sees media lasting 10 s.
 */
package ru.pelraro.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.pelraro.mymusic.TestHost.waitFor;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.lanberen.hlplib.loader.LoaderManager;

import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistShowRequest;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistSubscribeRequest;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistTracksRequest;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistUnlinkTrackRequest;
import ru.pelraro.mymusic.api.request.audio.PlaylistCoverUploadRequest;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;
import ru.pelraro.mymusic.api.request.audio.TracksByMidsRequest;
import ru.pelraro.mymusic.base.AddTrackToPlaylistDialog;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.pager.TabPagerAdapter;
import ru.pelraro.mymusic.screen.collection.BigImageActivity;
import ru.pelraro.mymusic.screen.collection.NewPlaylistActivity;
import ru.pelraro.mymusic.screen.collection.NewPlaylistDialogFragment;
import ru.pelraro.mymusic.screen.collection.NuevoPlaylistActivity;
import ru.pelraro.mymusic.screen.collection.PlaylistEditFragment;
import ru.pelraro.mymusic.screen.collection.PlaylistInfoDialogFragment;
import ru.pelraro.mymusic.screen.collection.phonemusic.PhoneMusicActivity;
import ru.pelraro.mymusic.screen.collection.phonemusic.PhoneTracksLoader;
import ru.pelraro.mymusic.screen.collection.savedtracks.SavedTracksActivity;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.service.player.DownloadStatus;
import ru.pelraro.mymusic.service.player.PlayerIntents;
import ru.pelraro.mymusic.service.player.PlayerService;
import ru.pelraro.mymusic.service.player.proxy.PlayerProxy;

import server.MusicServer;

/** The user's collection against the server stand-in: my tracks, the playlist screen, create, edit and delete, subscribe, add, remove and reorder tracks, play, phone music, saved tracks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionTest {

    private MusicServer server;
    /**
     * Kept so tests can send commands straight to the service with onStartCommand and read its
     * player and playlist manager.
     */
    private PlayerService player;

    @Before
    public void logIn() throws Exception {
        TestHost.setUpGraphics();
        server = TestHost.startServer();
        // The returned AuthInfo is saved, so every request the screens send is made as this user.
        // Subscription checks later read uid "1001".
        AuthInfo info = TestHost.logIn();
        AppPreferences.saveAuth(info);
        player = TestHost.bind(Robolectric.setupService(PlayerService.class));
    }

    @After
    public void stopServer() {
        TestHost.stopServer(server);
    }

    @Test
    public void openPlaylistShowsItsTracksAndCoverWhichATapShowsFullSize() throws Exception {
        // Opened as one of the user's own playlists; subscribeAndUnsubscribe opens p4 with false
        // instead.
        NuevoPlaylistActivity activity = open("p2", true);
        waitFor(() -> texts(activity).contains("Звезда по имени Солнце"));
        assertTrue(texts(activity).contains("Группа крови"));
        ImageView cover = (ImageView) activity.findViewById(R.id.image_playlist_cover);
        TestHost.waitForImage(cover::getDrawable, server.getBaseUrl() + "/img/cover?id=p2");
        // The tap starts BigImageActivity. Its intent is captured and used to build that activity,
        // and its image_cover must show the same cover URL for p2.
        cover.performClick();
        BigImageActivity big = Robolectric.buildActivity(BigImageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TestHost.waitForImage(((ImageView) big.findViewById(R.id.image_cover))::getDrawable, server.getBaseUrl() + "/img/cover?id=p2");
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
        // The result intent carries the created playlist with the id the server assigned. That id
        // is then used to read the playlist back from the server and to delete it.
        Playlist created = shadowOf(editor).getResultIntent().getParcelableExtra(PlaylistEditFragment.EXTRA_PLAYLIST);
        assertEquals("Описание", server.getPlaylist(created.typeId).getString("desc"));

        NuevoPlaylistActivity activity = open(created.typeId, true);
        shadowOf(activity).clickMenuItem(R.id.menu_remove);
        // The removal asks first: the dialog tagged TAG_REMOVE must be confirmed before any
        // request is sent, and deletion shows as the server no longer having the playlist.
        clickPositive(activity, NuevoPlaylistActivity.TAG_REMOVE);
        waitFor(() -> server.getPlaylist(created.typeId) == null);
    }

    @Test
    public void subscribeAndUnsubscribe() throws Exception {
        NuevoPlaylistActivity activity = open("p4", false);
        // Taps once the tracks are shown, as a user does: their load hands the screen the playlist as it was then.
        waitFor(() -> texts(activity).contains("Одесский порт"));
        activity.findViewById(R.id.button_subscribe).performClick();
        // The server's subscription record for this user is polled first. The button label is
        // checked only after it, because it changes once the request returns.
        waitFor(() -> server.isSubscribed("1001", "p4"));
        waitFor(() -> activity.getString(R.string.profile_unsubscribe).equals(
                ((TextView) activity.findViewById(R.id.button_subscribe)).getText().toString()));
        // Unsubscribing asks first.
        activity.findViewById(R.id.button_subscribe).performClick();
        // Tapping again while subscribed opens a confirmation tagged "dialog_unsubscribe", and
        // nothing is sent until its positive button is clicked.
        clickPositive(activity, "dialog_unsubscribe");
        waitFor(() -> !server.isSubscribed("1001", "p4"));
    }

    @Test
    public void failedSubscribeRestoresTheButton() throws Exception {
        NuevoPlaylistActivity activity = open("p4", false);
        // The request fails: the button goes back to its state, with no progress left spinning.
        server.stop();
        activity.findViewById(R.id.button_subscribe).performClick();
        // Once the request has left the store and the looper is idled, the failure callback has
        // run. The progress must then be GONE and the label back to subscribe.
        waitFor(() -> !activity.getApiStore().hasType(AudioPlaylistSubscribeRequest.class));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.progress_subscribe).getVisibility());
        assertEquals(activity.getString(R.string.profile_subscribe), ((TextView) activity.findViewById(R.id.button_subscribe)).getText().toString());
    }

    @Test
    public void addTrackToPlaylist() throws Exception {
        // LoaderManager.load returns the result directly, so the track t05 is fetched from the
        // server before any screen exists.
        List<MusicTrack> tracks = LoaderManager.load(RuntimeEnvironment.getApplication(),
                new TracksByMidsRequest(RuntimeEnvironment.getApplication(), Arrays.asList("t05")), null);
        NuevoPlaylistActivity activity = open("p2", true);
        // newInstance is given the fragment manager and shows the dialog itself. The idle attaches
        // it before its window is searched.
        AddTrackToPlaylistDialog dialog = AddTrackToPlaylistDialog.newInstance(activity.getSupportFragmentManager(), tracks.get(0), "Плейлист");
        ShadowLooper.idleMainLooper();
        // Rows come from the player's playlists, which it loads from the server.
        waitFor(() -> find(dialog.getDialog().getWindow().getDecorView(), "В дорогу") != null);
        // "В дорогу" is p2, as myMusicTabListsFiltersPlaysAndCreatesMyPlaylists confirms, so the
        // tap must add t05 to p2 on the server.
        find(dialog.getDialog().getWindow().getDecorView(), "В дорогу").performClick();
        waitFor(() -> server.getPlaylist("p2").getJSONArray("tracks").toString().contains("t05"));
    }

    @Test
    public void addTrackToNewPlaylistFromItsAddButton() throws Exception {
        NuevoPlaylistActivity activity = open("p2", true);
        waitFor(() -> row(activity, "Группа крови") != null);
        // "Группа крови" is track t01, as removeTrackFromPlaylist shows, so its add button offers
        // t01 to a playlist.
        row(activity, "Группа крови").findViewById(R.id.button_add).performClick();
        ShadowLooper.idleMainLooper();
        View decor = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(AddTrackToPlaylistDialog.class.getName())).getDialog().getWindow().getDecorView();
        waitFor(() -> find(decor, activity.getString(R.string.playlist_new_playlist_list_item)) != null);
        find(decor, activity.getString(R.string.playlist_new_playlist_list_item)).performClick();
        // The new-playlist entry starts the editor for a result. The captured intent builds the
        // editor, and its result is delivered back by hand through receiveResult.
        Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
        NewPlaylistActivity editor = Robolectric.buildActivity(NewPlaylistActivity.class, create).setup().get();
        ((EditText) editor.findViewById(R.id.edit_playlist_title)).setText("Для дороги");
        shadowOf(editor).clickMenuItem(R.id.button_save);
        waitFor(editor::isFinishing);
        Playlist created = shadowOf(editor).getResultIntent().getParcelableExtra(PlaylistEditFragment.EXTRA_PLAYLIST);
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // The delivered result makes the playlist screen add the waiting track, so the new
        // playlist must hold exactly t01.
        waitFor(() -> server.getPlaylist(created.typeId).getJSONArray("tracks").toString().equals("[\"t01\"]"));
        assertEquals("Для дороги", server.getPlaylist(created.typeId).getString("name"));
    }

    @Test
    public void removeTrackFromPlaylist() throws Exception {
        NuevoPlaylistActivity activity = open("p2", true);
        waitFor(() -> row(activity, "Группа крови") != null);
        row(activity, "Группа крови").findViewById(R.id.button_more).performClick();
        ShadowLooper.idleMainLooper();
        // The track menu (a support PopupMenu) shows its items in a list in a PopupWindow.
        View item = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Удалить из плейлиста");
        ListView list = (ListView) item.getParent();
        list.performItemClick(item, list.indexOfChild(item), 0);
        waitFor(() -> !server.getPlaylist("p2").getJSONArray("tracks").toString().contains("t01"));
    }

    @Test
    public void myTracksTabListsMyTracksAndPullRefreshes() throws Exception {
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(MusicActivity.TAB_MY_TRACKS).select();
        waitFor(() -> texts(activity).contains("Выхода нет"));
        // Removed elsewhere (another device), the track leaves the list once it is pulled.
        LoaderManager.load(activity, new AudioPlaylistUnlinkTrackRequest("p1", "t07"), null);
        // A pull on the list calls the listener the fragment set on its SwipeRefreshLayout.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(((TabPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter())
                .getActiveFragment(MusicActivity.TAB_MY_TRACKS).getView().findViewById(R.id.layout_swipe))).onRefresh();
        waitFor(() -> !texts(activity).contains("Выхода нет"));
    }

    @Test
    public void playlistTabsShowSubscribersAndSimilarAndInfo() throws Exception {
        NuevoPlaylistActivity activity = open("p3", false);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        // Tab 1 lists subscribers and tab 2 lists similar playlists. Each is loaded from the
        // server when selected, so each check waits for a known name.
        tabs.getTabAt(1).select();
        waitFor(() -> texts(activity).contains("Анна Петрова"));
        tabs.getTabAt(2).select();
        waitFor(() -> texts(activity).contains("В дорогу"));
        shadowOf(activity).clickMenuItem(R.id.menu_info);
        ShadowLooper.idleMainLooper();
        List<String> info = new ArrayList<>();
        collect(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(
                PlaylistInfoDialogFragment.class.getName())).getDialog().getWindow().getDecorView(), info);
        // The first check needs an exact text, the playlist's title. The second matches "рок"
        // anywhere in the joined list, including inside longer texts.
        assertTrue(info.toString(), info.contains("Классика рока") && info.toString().contains("рок"));
    }

    @Test
    public void editPlaylistShowsTagsAndUploadsPickedCover() throws Exception {
        NuevoPlaylistActivity activity = open("p2", true);
        shadowOf(activity).clickMenuItem(R.id.menu_edit);
        // The edit menu starts the editor for a result, and the captured intent builds it with p2
        // loaded.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        NewPlaylistActivity editor = Robolectric.buildActivity(NewPlaylistActivity.class, edit).setup().get();
        waitFor(() -> texts(editor).contains("Рок"));
        editor.findViewById(R.id.button_change_cover).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // An 8x8 JPEG is written to a temp file so there is a readable image to upload.
        File image = File.createTempFile("cover", ".jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picker's answer is delivered by hand as a file URI, which starts the cover upload.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        PlaylistEditFragment fragment = (PlaylistEditFragment) editor.getSupportFragmentManager().getFragments().get(0);
        // The first fragment in the editor is the PlaylistEditFragment. Its API client holding no
        // PlaylistCoverUploadRequest marks the upload as finished.
        waitFor(() -> !fragment.getApiClient().hasType(PlaylistCoverUploadRequest.class));
        ShadowLooper.idleMainLooper();
        ((EditText) editor.findViewById(R.id.edit_playlist_description)).setText("С обложкой");
        shadowOf(editor).clickMenuItem(R.id.button_save);
        waitFor(editor::isFinishing);
        JSONObject saved = server.getPlaylist("p2");
        assertEquals("С обложкой", saved.getString("desc"));
        // The server keeps p2's tags as the single id 1, so the saved tag list came through
        // unchanged.
        assertEquals("[1]", saved.getJSONArray("tags").toString());
        // The stored image's size equals the temp file's size, so the file's bytes were uploaded
        // unaltered.
        assertEquals(image.length(), server.getImage(saved.getString("cover")).length);
    }

    @Test
    public void editorRefusesEmptyTitleAndUnreadableCover() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPlaylistActivity.class)
                .putExtra(PlaylistEditFragment.EXTRA_PLAYLIST, new Playlist());
        NewPlaylistActivity editor = Robolectric.buildActivity(NewPlaylistActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.edit_playlist_title)).setText("");
        shadowOf(editor).clickMenuItem(R.id.button_save);
        // An empty title sets the error on the title field, and the editor stays open.
        assertEquals(editor.getString(R.string.playlist_error_empty), ((EditText) editor.findViewById(R.id.edit_playlist_title)).getError().toString());
        editor.findViewById(R.id.button_change_cover).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The picked file does not exist, so reading it fails and a toast is shown. Neither the
        // create call nor the photo upload call ever reaches the server.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/no/such.jpg"))));
        PlaylistEditFragment fragment = (PlaylistEditFragment) editor.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> !fragment.getApiClient().hasType(PlaylistCoverUploadRequest.class));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.shownToastCount() > 0);
        assertTrue(!editor.isFinishing() && !server.getCalls().toString().contains("audioplaylist.create") && !server.getCalls().toString().contains("photos.upload"));
    }

    @Test
    public void dragTrackDownSavesTheNewOrderUnlessCancelled() throws Exception {
        NuevoPlaylistActivity activity = open("p2", true);
        waitFor(() -> row(activity, "Осень") != null);
        View from = row(activity, "Группа крови");
        // In p2 the order starts as t01, t02, t04. "Группа крови" is t01 and "Осень" is t04, so
        // dropping the first row on the last gives t02, t04, t01.
        View to = row(activity, "Осень");
        // A drag the platform ends without a drop puts the row back and saves nothing.
        drag(from, to, false);
        // Two seconds of looper time let the row animations run before the row position is read.
        ShadowLooper.idleMainLooper(2, SECONDS);
        // Child 1 of the list still shows "Группа крови", so the cancelled drag put the row back
        // where it was.
        assertEquals("Группа крови", ((TextView) ((ViewGroup) from.getParent()).getChildAt(1).findViewById(R.id.text_title)).getText().toString());
        drag(from, to, true);
        ShadowLooper.idleMainLooper(2, SECONDS);
        waitFor(() -> server.getPlaylist("p2").getJSONArray("tracks").toString().equals("[\"t02\",\"t04\",\"t01\"]"));
        // Over both drags the server saw exactly one resort call, so the cancelled drag sent none.
        assertEquals(1, server.getCalls().stream().filter(c -> c.endsWith("audioplaylist.resort")).count());
    }

    /** Two fingers moving on a row start the drag; the platform then reports where it goes and whether it was dropped. */
    private static void drag(View from, View to, boolean dropped) {
        RecyclerView list = (RecyclerView) from.getParent();
        // Two pointers, with ids 0 and 1, are placed at the centre of the row. The first pointer's
        // id stays at its default of 0.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[1].id = 1;
        at[0].x = at[1].x = from.getWidth() / 2f;
        at[0].y = at[1].y = from.getTop() + from.getHeight() / 2f;
        // The MOVE event reports both pointers, with zero meta state, zero button state, precision
        // 1 on each axis and zero device, edge flags, source and flags.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // The drag reports the centre of the target row, so the list sees the dragged row over it.
        float x = at[0].x, y = to.getTop() + to.getHeight() / 2f;
        list.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).setX(x).setY(y).build());
        list.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_LOCATION).setX(x).setY(y).build());
        // ACTION_DRAG_ENDED carries whether the row was dropped: false must restore the order and
        // true must save it.
        list.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).setResult(dropped).build());
    }

    @Test
    public void playTrackOfPlaylistThenShuffle() throws Exception {
        // The p2 tracks are fetched and registered before the screen opens, so the player can
        // prepare every track in the queue.
        playable(((RecommendationsResult) ((ResponseData) LoaderManager.load(RuntimeEnvironment.getApplication(),
                new AudioPlaylistTracksRequest(RuntimeEnvironment.getApplication(), "p2", 50, 0), null)).payload).getTracks());
        NuevoPlaylistActivity activity = open("p2", true);
        waitFor(() -> row(activity, "Звезда по имени Солнце") != null);
        row(activity, "Звезда по имени Солнце").performClick();
        waitFor(() -> player.getPlayer().getTrackCount() == 3);
        // The tapped row is t02, so the player queues all 3 tracks of p2 and starts at t02 instead
        // of the first.
        assertEquals("t02", player.getPlayer().getTrackAt(player.getPlayer().getCurrentIndex()).mid);
        activity.findViewById(R.id.button_shuffle).performClick();
        assertTrue(player.getPlayer().isShuffle());
        // Shuffle keeps all 3 tracks active.
        assertEquals(3, player.getPlayer().getActiveTracks().size());
    }

    @Test
    public void myMusicTabListsFiltersPlaysAndCreatesMyPlaylists() throws Exception {
        playable(((RecommendationsResult) ((ResponseData) LoaderManager.load(RuntimeEnvironment.getApplication(),
                new AudioPlaylistTracksRequest(RuntimeEnvironment.getApplication(), "p2", 50, 0), null)).payload).getTracks());
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        ((TabLayout) music.findViewById(R.id.tabs)).getTabAt(MusicActivity.TAB_MY_MUSIC).select();
        // Anna's own playlists and the local items first; the one she subscribes to is further down.
        waitFor(() -> row(music, "В дорогу") != null && row(music, "Скачанные треки") != null);
        ((Spinner) music.findViewById(R.id.filter_spinner)).setSelection(2);
        waitFor(() -> row(music, "Русский рок") != null && row(music, "В дорогу") == null);
        ((Spinner) music.findViewById(R.id.filter_spinner)).setSelection(1);
        waitFor(() -> row(music, "Русский рок") == null && row(music, "В дорогу") != null);
        ((Spinner) music.findViewById(R.id.filter_spinner)).setSelection(0);
        music.findViewById(R.id.collection_layout_toggle).performClick();
        // The toggle switches the list away from a grid. The parent RecyclerView's layout manager
        // shows which layout is in use.
        waitFor(() -> row(music, "В дорогу") != null && !(((RecyclerView) row(music, "В дорогу").getParent()).getLayoutManager() instanceof GridLayoutManager));

        // The card click starts NuevoPlaylistActivity with p2 as its EXTRA_PLAYLIST.
        row(music, "В дорогу").findViewById(R.id.card).performClick();
        Intent opened = shadowOf(music).getNextStartedActivity();
        assertEquals("p2", ((Playlist) opened.getParcelableExtra(NuevoPlaylistActivity.EXTRA_PLAYLIST)).typeId);
        row(music, "В дорогу").findViewById(R.id.button_play).performClick();
        // The play button queues p2's 3 tracks without opening the playlist, and the player
        // records p2 as the source of the queue.
        waitFor(() -> player.getPlayer().getTrackCount() == 3);
        assertEquals("p2", player.getPlayer().getPlaylistSource().getPlaylist().typeId);
        row(music, "Скачанные треки").findViewById(R.id.card).performClick();
        assertEquals(SavedTracksActivity.class.getName(), shadowOf(music).getNextStartedActivity().getComponent().getClassName());

        // The floating button opens NewPlaylistDialogFragment, found by its full class name as the
        // tag.
        music.getFab().performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment create = (DialogFragment) music.getSupportFragmentManager().findFragmentByTag(NewPlaylistDialogFragment.class.getName());
        ((EditText) create.getDialog().findViewById(R.id.edit_playlist_title)).setText("Вечер");
        create.getDialog().findViewById(android.R.id.button1).performClick();
        // getDialog() returns null once the fragment's dialog has been dismissed, which marks the
        // creation as done.
        waitFor(() -> create.getDialog() == null);
        // The refresh the dialog asks the player service for (Robolectric doesn't deliver it).
        player.onStartCommand(PlayerIntents.refreshSavedTracksIntent(music), 0, 1);
        RecyclerView list = (RecyclerView) row(music, "В дорогу").getParent();
        // The new playlist may sit below the visible rows, and RecyclerView has no views for rows
        // off screen. So each poll first scrolls to the last item.
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return row(music, "Вечер") != null;
        });
    }

    @Test
    public void phoneMusicListsAndPlaysMediaStoreTracks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A song on the device, as the system's media scanner registers it.
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.TITLE, "С телефона");
        song.put(MediaStore.Audio.Media.ARTIST, "Локальный");
        song.put(MediaStore.Audio.Media.DURATION, 200000);
        song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        song.put(MediaStore.Audio.Media.DISPLAY_NAME, "song.mp3");
        song.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        // insert returns the row's URI. Its last path segment is the id that the player's track id
        // is built from at the end.
        Uri row = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        ((TabLayout) music.findViewById(R.id.tabs)).getTabAt(MusicActivity.TAB_MY_MUSIC).select();
        waitFor(() -> row(music, "Музыка на телефоне") != null);
        row(music, "Музыка на телефоне").performClick();
        Intent next = shadowOf(music).getNextStartedActivity();
        PhoneMusicActivity phone = Robolectric.buildActivity(PhoneMusicActivity.class, next).setup().get();
        // queryTracks(0) returns the same tracks the screen lists, so their proxy URLs can be
        // registered before the tap.
        playable(new PhoneTracksLoader().queryTracks(0));
        waitFor(() -> row(phone, "С телефона") != null);
        row(phone, "С телефона").performClick();
        waitFor(() -> player.getPlayer().getTrackCount() == 1);
        assertEquals("phone_track_" + row.getLastPathSegment(), player.getPlayer().getTrackAt(0).mid);
    }

    /** The player opens the track through its proxy: Robolectric's MediaPlayer is told it lasts 10 s. */
    private static void playable(List<? extends MusicTrack> tracks) throws Exception {
        for (MusicTrack track : tracks) {
            // PlayerProxy.createUrl gives the URL the player actually opens. A MediaInfo of 10000
            // ms with a preparation delay of 0 lets it prepare at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PlayerProxy.createUrl(track.mid, track.getPlayableLink())), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
    }

    @Test
    public void savedTracksListsDownloadedTracks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<MusicTrack> tracks = LoaderManager.load(app, new TracksByMidsRequest(app, Arrays.asList("t05")), null);
        // The download the track's download button asks the player service for (Robolectric doesn't deliver it).
        player.onStartCommand(PlayerIntents.downloadTrackIntent(app, Playlist.SAVED_TRACKS_ID, tracks.get(0)), 0, 1);
        waitFor(() -> player.getPlaylistManager().getTrackStatus(Playlist.SAVED_TRACKS_ID, "t05") == DownloadStatus.DOWNLOADED);
        SavedTracksActivity saved = Robolectric.buildActivity(SavedTracksActivity.class).setup().get();
        // "Искала" is the title of t05, so the saved-tracks screen lists the downloaded track.
        waitFor(() -> texts(saved).contains("Искала"));
    }

    private static View row(android.app.Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The row of a list that shows the text. */
    private static View find(View view, String text) {
        // A matching TextView returns itself. If a view inside a list row matches, the row is
        // returned instead, so buttons inside the row can be clicked.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                // When a match comes up through a view whose parent is an AdapterView or
                // RecyclerView, the view itself, the row, is returned. Otherwise the match is
                // passed up unchanged. Example: TextView in a LinearLayout in a RecyclerView gives
                // the LinearLayout. With nested lists, the outermost row wins.
                return view.getParent() instanceof android.widget.AdapterView || view.getParent() instanceof RecyclerView ? view : found;
            }
        }
        // null means the text is not in this subtree. The tests use it in waitFor as meaning "not
        // shown yet".
        return null;
    }

    private static void clickPositive(FragmentActivity activity, String tag) {
        // Idling lets the dialog fragment that was just committed attach, so the lookup by tag
        // finds it. android.R.id.button1 is the positive button.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(android.R.id.button1).performClick();
    }

    /** The intent a playlist card click builds (screen.music.PlaylistClickListener; other users' cards are not from my music). */
    private static NuevoPlaylistActivity open(String paid, boolean fromMyMusic) throws Exception {
        // Loads the playlist from the server first, so the screen gets the same object a card
        // click would pass. list.get(0) is the single result for that id.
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

    /**
     * Unlike AppStartTest's collectTexts, this keeps empty texts and texts of hidden views, so
     * texts() may contain strings that are not visible on screen.
     */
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

}
