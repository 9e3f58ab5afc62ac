package ru.pelraro.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.pelraro.mymusic.TestHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.lanberen.hlplib.loader.LoaderManager;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistTracksRequest;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;
import ru.pelraro.mymusic.api.request.audio.CreatePlaylistRequest;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.MusicDbHelper;
import ru.pelraro.mymusic.screen.collection.NuevoPlaylistActivity;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.screen.search.MusicSearchActivity;
import ru.pelraro.mymusic.screen.search.MyPlaylistsActivity;
import ru.pelraro.mymusic.screen.search.SimpleTrackListActivity;
import ru.pelraro.mymusic.service.player.PlayerService;
import ru.pelraro.mymusic.service.player.PlayerState;
import server.MusicServer;

/** Search (jobs 19-23): tracks and playlists of the server stand-in, suggestions and history, paged track lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    private MusicServer server;
    private PlayerService service;

    @Before
    public void logIn() throws Exception {
        TestHost.setUpGraphics();
        server = TestHost.startServer();
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.saveAuth(TestHost.logIn());
        // Three playlists of hers match "Лето": more than one row of the local results shows.
        for (int i = 1; i <= 3; i++) {
            Playlist playlist = new Playlist();
            playlist.setTitle("Лето " + i);
            LoaderManager.load(app, new CreatePlaylistRequest(playlist), null);
        }
        // Any stream the player opens plays for an hour: no track ends while background sleeps move the clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        service = TestHost.bind(Robolectric.setupService(PlayerService.class));
    }

    @After
    public void stopServer() {
        TestHost.stopServer(server);
    }

    @Test
    public void typedQueryListsServerAndLocalTracksAndResultPlays() throws Exception {
        // The player saves the user's playlists' tracks: the local matches come from there.
        waitFor(() -> DatabaseUtils.queryNumEntries(MusicDbHelper.getDatabase(), "PlaylistTracks") > 0);
        MusicSearchActivity activity = openSearch();
        search(activity, "Кино");
        waitFor(() -> count(activity, "Кукушка") == 1 && count(activity, "Группа крови") == 2);
        assertEquals(1, count(activity, activity.getString(R.string.local_search_tracks_results_caption)));
        assertEquals(1, count(activity, activity.getString(R.string.global_search_results_caption)));
        find(activity.getWindow().getDecorView(), "Кукушка").performClick();
        waitFor(() -> service.getPlayer().getProgress().getTrack() != null
                && "t18".equals(service.getPlayer().getProgress().getTrack().mid));
    }

    @Test
    public void playlistsTabListsMatchesAndMoreOpensMyPlaylists() throws Exception {
        MusicSearchActivity activity = openSearch();
        search(activity, "Лето");
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        View list = page(activity, 1).findViewById(R.id.list);
        // The local row (two columns: "more" is offered) heads the server's results.
        waitFor(() -> count(activity, "Лето 1") == 1 && count(activity, "Лето 2") == 1 && count(activity, "Лето 3") == 0
                && count(activity, activity.getString(R.string.global_search_results_caption)) == 1);
        // The local hits are a row of cards, each as wide as a column; a tap opens its playlist.
        View card = ((ViewGroup) activity.findViewById(R.id.local_results_list)).getChildAt(0);
        assertTrue(card.getWidth() > 0);
        card.findViewById(R.id.card).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("Лето 1", ((Playlist) opened.getParcelableExtra(NuevoPlaylistActivity.EXTRA_PLAYLIST)).getTitle());
        activity.findViewById(R.id.local_results_more_button).performClick();
        // The server's results follow below it.
        waitFor(() -> {
            list.scrollBy(0, 1000);
            return count(activity, "Лето 3") == 1;
        });
        MyPlaylistsActivity playlists = Robolectric.buildActivity(MyPlaylistsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> count(playlists, "Лето 1") == 1 && count(playlists, "Лето 3") == 1);
        assertEquals(0, count(playlists, "В дорогу"));
        // The found playlists are the content: no empty state over them, and the label counts them.
        assertFalse(playlists.findViewById(R.id.empty_layout).isShown());
        assertEquals(1, count(playlists, "3 плейлиста"));
        View tapped = find(playlists.getWindow().getDecorView(), "Лето 3");
        while (tapped.getId() != R.id.card) {
            tapped = (View) tapped.getParent();
        }
        tapped.performClick();
        assertEquals("Лето 3", ((Playlist) shadowOf(playlists).getNextStartedActivity()
                .getParcelableExtra(NuevoPlaylistActivity.EXTRA_PLAYLIST)).getTitle());
        // Another user's playlist found: its card's play button plays it, pauses it and plays it again.
        search(activity, "Джаз");
        waitFor(() -> count(activity, "Джаз вечером") == 1);
        for (PlayerState state : new PlayerState[] {PlayerState.PLAYING, PlayerState.PAUSED, PlayerState.PLAYING}) {
            View row = find(activity.getWindow().getDecorView(), "Джаз вечером");
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            row.findViewById(R.id.button_play).performClick();
            waitFor(() -> service.getPlayer().getPlayerStatus() == state
                    && "Джаз вечером".equals(service.getPlayer().getPlaylistSource().getPlaylist().getTitle()));
        }
    }

    @Test
    public void suggestionsWhileTypingHistoryAndItsClearing() throws Exception {
        MusicSearchActivity activity = openSearch();
        ListView suggestions = (ListView) activity.findViewById(R.id.list_suggestions);
        ((EditText) activity.findViewById(R.id.edit_search)).setText("Земф");
        waitFor(() -> find(suggestions, "Земфира") != null);
        View row = find(suggestions, "Земфира");
        suggestions.performItemClick(row, suggestions.getPositionForView(row), 0);
        waitFor(() -> count(activity, "Искала") == 1 && count(activity, "Хочешь?") == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_history_panel).getVisibility());
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_clear_history).isVisible());

        // Cleared text shows the history, whose entry is searched again with a tap.
        activity.findViewById(R.id.button_clear_search).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_history_panel).getVisibility());
        assertEquals(1, suggestions.getAdapter().getCount());
        assertEquals("Земфира", suggestions.getAdapter().getItem(0));
        View entry = find(suggestions, "Земфира");
        suggestions.performItemClick(entry, suggestions.getPositionForView(entry), 0);
        waitFor(() -> count(activity, "Искала") == 1 && count(activity, "Хочешь?") == 1);
        activity.findViewById(R.id.button_clear_search).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_history_panel).getVisibility());

        // The history cleared, the list under the empty field is empty; searching an empty query does nothing.
        shadowOf(activity).clickMenuItem(R.id.menu_clear_history);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, AppPreferences.getSearchHistory().length);
        assertEquals(0, suggestions.getAdapter().getCount());
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_clear_history).isVisible());

        // «Ка» typed and cleared while the server answers: its late answer is not listed under the empty field.
        long asked = server.getCalls().stream().filter(c -> c.endsWith("audioplaylist.suggests")).count();
        ((EditText) activity.findViewById(R.id.edit_search)).setText("Ка");
        // The server has the question; its answer waits for the main looper, which the test holds.
        for (long end = System.currentTimeMillis() + 10000; server.getCalls().stream().filter(c -> c.endsWith("audioplaylist.suggests")).count() == asked; Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        activity.findViewById(R.id.button_clear_search).performClick();
        for (int i = 0; i < 10; i++, Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, suggestions.getAdapter().getCount());
        long searches = server.getCalls().size();
        search(activity, "");
        assertEquals("Земфира", activity.getQuery());
        assertEquals(searches, server.getCalls().size());
    }

    @Test
    public void artistInPlayerOpensItsSearch() throws Exception {
        MusicActivity main = playAndOpenMain("p2");
        TextView artist = (TextView) main.findViewById(R.id.button_artist);
        waitFor(() -> "Кино".equals(artist.getText().toString()));
        artist.performClick();
        MusicSearchActivity search = Robolectric.buildActivity(MusicSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> count(search, "Кукушка") == 1);
        assertEquals("Кино", search.getQuery());
        assertEquals("Кино", AppPreferences.getSearchHistory()[0]);
    }

    @Test
    public void similarTracksFromPlayerLoadPageAfterPage() throws Exception {
        addSongs(); // 66 tracks share the playing track's tag: two pages of 50
        MusicActivity main = playAndOpenMain("p2");
        waitFor(() -> "Кино".equals(((TextView) main.findViewById(R.id.button_artist)).getText().toString()));
        main.findViewById(R.id.button_similar).performClick();
        SimpleTrackListActivity similar = Robolectric.buildActivity(SimpleTrackListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(similar.getString(R.string.similar_tracks_title, "Группа крови"), similar.getTitle().toString());
        RecyclerView list = (RecyclerView) similar.findViewById(R.id.list);
        // In the list: the mini player's pages show the queue's tracks too.
        waitFor(() -> find(list, "Звезда по имени Солнце") != null);
        // "Песня 60" is the 66th: on the second page.
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return count(similar, "Песня 60") == 1;
        });

        // The local group's "more" of a search lists all the local matches (the group shows three).
        waitFor(() -> DatabaseUtils.queryNumEntries(MusicDbHelper.getDatabase(), "PlaylistTracks") > 0);
        MusicSearchActivity activity = openSearch();
        search(activity, "о");
        View tracks = page(activity, 0);
        String caption = activity.getString(R.string.local_search_tracks_results_caption);
        waitFor(() -> find(tracks, caption) != null);
        find(tracks, caption).findViewById(R.id.button_more).performClick();
        SimpleTrackListActivity local = Robolectric.buildActivity(SimpleTrackListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> count(local, "Утекай") == 1);
    }

    @Test
    public void trackResultsFollowTheLastQueryPageOnAndShowEmptiness() throws Exception {
        addSongs();
        MusicSearchActivity activity = openSearch();
        View tracks = page(activity, 0);
        // A query made before the last one's answers arrive leaves nothing of its own.
        search(activity, "Кино");
        search(activity, "Песня");
        waitFor(() -> find(tracks, "Песня 1") != null);
        assertEquals(null, find(tracks, "Группа крови"));
        // 60 online results: the next 10 come when the list is scrolled to its end.
        ListView list = (ListView) tracks.findViewById(R.id.list);
        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            return find(tracks, "Песня 60") != null;
        });
        search(activity, "Щщщ");
        waitFor(() -> tracks.findViewById(R.id.empty_text).isShown());
        assertEquals(activity.getString(R.string.music_search_empty, "Щщщ"),
                ((TextView) tracks.findViewById(R.id.empty_text)).getText().toString());
    }

    @Test
    public void failedSearchOffersRetryWhichSearchesAgain() throws Exception {
        MusicSearchActivity activity = openSearch();
        View tracks = page(activity, 0);
        int port = new URL(server.getBaseUrl()).getPort();
        assertFalse(tracks.findViewById(R.id.fail_layout).isShown());
        server.stop();
        search(activity, "Земфира");
        waitFor(() -> tracks.findViewById(R.id.fail_layout).isShown());
        // The server is back (a fresh one: the session is opened again).
        server = MusicServer.start(port);
        AppPreferences.saveAuth(TestHost.logIn());
        tracks.findViewById(R.id.retry_button_2).performClick();
        waitFor(() -> find(tracks, "Искала") != null);
    }

    /** 60 more tracks, "Песня 1".."Песня 60", with the tag of "Кино"'s. */
    private void addSongs() throws Exception {
        for (int i = 1; i <= 60; i++) {
            server.addTrack("x" + i, "Группа " + i, "Песня " + i, 1);
        }
    }

    /** The view of the search's tracks (0) or playlists (1) page. */
    private static View page(MusicSearchActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    /** Plays the playlist's tracks from the first one and opens the main screen with its player. */
    private MusicActivity playAndOpenMain(String paid) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<MusicTrack> tracks = ((RecommendationsResult) ((ResponseData) LoaderManager.load(app,
                new AudioPlaylistTracksRequest(app, paid, 50, 0), null)).payload).getTracks();
        service.getPlayer().playTracksAt(tracks, 0);
        return Robolectric.buildActivity(MusicActivity.class).setup().get();
    }

    /** From the main screen's search item, as a user reaches it. */
    private static MusicSearchActivity openSearch() {
        MusicActivity main = Robolectric.buildActivity(MusicActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_search);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MusicSearchActivity.class, intent).setup().get();
    }

    private static void search(MusicSearchActivity activity, String query) {
        EditText field = (EditText) activity.findViewById(R.id.edit_search);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
    }

    private static int count(android.app.Activity activity, String text) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return java.util.Collections.frequency(out, text);
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The list row that shows the text. */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return view.getParent() instanceof android.widget.AdapterView ? view : found;
            }
        }
        return null;
    }

}
