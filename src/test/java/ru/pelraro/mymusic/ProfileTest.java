/*
 * Drives the profile screens end to end under Robolectric, against a MusicServer started fresh for
 * each test. It covers the main screen's profile tab, the followers and followings lists with
 * their name filter, other users' profiles with their tabs and follow button, and the
 * recommendations tab for users below and above the resident track count. Clicks only record
 * intents in Robolectric, so each test builds the next activity from
 * shadowOf(...).getNextStartedActivity() and reaches screens by the same path a user takes. Checks
 * poll with waitFor over the visible texts gathered by texts and collect. Rows are located by find
 * and then row, which climbs from a text to the list item that holds it.
 */
package ru.pelraro.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.pelraro.mymusic.TestHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.lanberen.hlplib.loader.LoaderManager;

import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.request.audio.LinkAudioRequest;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.LegacyListFragment;
import ru.pelraro.mymusic.screen.NowResidentPopupActivity;
import ru.pelraro.mymusic.screen.followers.FollowersActivity;
import ru.pelraro.mymusic.screen.followers.FollowingsActivity;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.screen.profile.FriendProfileActivity;
import ru.pelraro.mymusic.screen.profile.MyProfileFragment;
import ru.pelraro.mymusic.service.player.PlayerService;
import ru.pelraro.mymusic.utils.PluralStrings;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistTracksRequest;
import ru.pelraro.mymusic.screen.recommendation.RecommendationsFragment;
import ru.pelraro.mymusic.service.player.proxy.PlayerProxy;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistShowRequest;
import ru.pelraro.mymusic.screen.collection.NuevoPlaylistActivity;
import ru.pelraro.mymusic.screen.search.SimpleTrackListActivity;
import server.MusicServer;

/** The profile tab, people lists, other users' profiles with follow/unfollow, and recommendations (jobs 56-61). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * Mock backend for the current test only; logIn creates it and stopServer shuts it down, so no
     * follow or track state carries over between tests.
     */
    private MusicServer server;

    /**
     * The order is needed: graphics first, then the server, then a login against that server whose
     * auth is saved to preferences. Only then is PlayerService created and bound, so every screen
     * built later finds both a session and a player.
     */
    @Before
    public void logIn() throws Exception {
        TestHost.setUpGraphics();
        server = TestHost.startServer();
        AuthInfo info = TestHost.logIn();
        AppPreferences.saveAuth(info);
        TestHost.bind(Robolectric.setupService(PlayerService.class));
    }

    @After
    public void stopServer() throws Exception {
        // The player service is stopped before the server, so nothing it runs still talks to a
        // server that is already gone.
        TestHost.stopPlayerService();
        TestHost.stopServer(server);
    }

    @Test
    public void myProfileShowsAvatarNameCountsAndFilteredTracks() throws Exception {
        MusicActivity activity = myProfile();
        // Takes the view of the first MyProfileFragment among the activity's fragments; get()
        // throws if selecting the profile tab created none.
        View header = activity.getSupportFragmentManager().getFragments().stream().filter(MyProfileFragment.class::isInstance).findFirst().get().getView();
        // Polls until the avatar ImageView holds the drawable loaded from the server's avatar URL
        // for user id 1001, the logged-in account.
        TestHost.waitForImage(((ImageView) header.findViewById(R.id.image_avatar))::getDrawable, server.getBaseUrl() + "/img/avatar?id=1001");
        // The follower count is rendered as a plural phrase; with two followers on the server it
        // must read in the two-form.
        assertTrue(texts(activity).contains("2 подписчика"));
        // The default filter (favourites) is empty: nothing listened yet; "recently added" lists Anna's tracks.
        assertTrue(texts(activity).contains(activity.getString(R.string.favorites_compilation_empty)));
        Spinner filter = (Spinner) activity.findViewById(R.id.content_type_selector);
        // Position 2 of the content type spinner is the recently added filter named in the comment
        // above; after selecting it, the test waits for one of the user's track titles to show.
        filter.setSelection(2);
        waitFor(() -> texts(activity).contains("Выхода нет"));
    }

    @Test
    public void followersListFiltersByNameAndFollowingsList() throws Exception {
        MusicActivity activity = myProfile();
        // In Robolectric the click only records the intent, so its target class is checked and
        // FollowersActivity is built from it by hand.
        activity.findViewById(R.id.layout_followers).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FollowersActivity.class.getName(), intent.getComponent().getClassName());
        FollowersActivity followers = Robolectric.buildActivity(FollowersActivity.class, intent).setup().get();
        waitFor(() -> texts(followers).contains("Вера Смирнова") && texts(followers).contains("Борис Иванов"));
        followers.findViewById(R.id.action_search).performClick();
        // Runs the main-thread work queued by the search click, so the SearchView exists before it
        // is searched for below.
        ShadowLooper.idleMainLooper();
        // Robolectric filters on the calling (main) thread, where FollowersFilter's wait for its main-thread handler would
        // never end: the handler is moved to a thread of its own, as Android's filter thread is one of its own.
        android.os.HandlerThread thread = new android.os.HandlerThread("filter");
        thread.start();
        // Gets the Filter of the list fragment's adapter; the cast fails unless that adapter
        // implements Filterable.
        Object filter = ((android.widget.Filterable) ((LegacyListFragment) followers.getSupportFragmentManager().getFragments().stream()
                .filter(LegacyListFragment.class::isInstance).findFirst().get()).getAdapter()).getFilter();
        // Reaches the filter's private field named handler by reflection and swaps in a handler on
        // the new thread; renaming that field makes this throw NoSuchFieldException.
        java.lang.reflect.Field handler = filter.getClass().getDeclaredField("handler");
        handler.setAccessible(true);
        handler.set(filter, new android.os.Handler(thread.getLooper()));
        ((SearchView) find(followers.getWindow().getDecorView(), SearchView.class)).setQuery("Вер", false);
        waitFor(() -> !texts(followers).contains("Борис Иванов"));
        assertTrue(texts(followers).contains("Вера Смирнова"));
        // The followings counter is clicked on the first main activity, which stays alive behind
        // the followers screen here, so no navigation back is needed.
        activity.findViewById(R.id.layout_followings).performClick();
        FollowingsActivity followings = Robolectric.buildActivity(FollowingsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(followings).contains("Вера Смирнова") && texts(followings).contains("Борис Иванов"));
    }

    @Test
    public void friendProfileFromPeopleListShowsItsTabs() throws Exception {
        // openFriend reaches this profile through the logged-in user's followers list, which is
        // why the user named there must be one of them.
        FriendProfileActivity profile = openFriend("Борис Иванов");
        assertTrue(texts(profile).contains("Борис Иванов"));
        waitFor(() -> texts(profile).contains("Группа крови") && texts(profile).contains("Русский рок"));
        String[] shown = {"Русский рок", "Звезда по имени Солнце", "Анна Петрова", "Анна Петрова"};
        // Selects tabs 1 to 4 in turn; shown[tab - 1] is the text each tab must show, e.g. tab 3
        // uses shown[2], a user name.
        for (int tab = 1; tab <= 4; tab++) {
            ((TabLayout) profile.findViewById(R.id.tabs)).getTabAt(tab).select();
            // Copied to a local because the lambda below needs an effectively final value and the
            // loop variable is not.
            String text = shown[tab - 1];
            waitFor(() -> texts(profile).contains(text));
        }
    }

    @Test
    public void ownerLinkOfAPlaylistCardOpensTheOwnersProfile() throws Exception {
        // My playlist's screen, its similar tab: Борис's card; its owner row leads to his profile.
        List<Playlist> mine = LoaderManager.load(RuntimeEnvironment.getApplication(), new AudioPlaylistShowRequest("p2"), null);
        NuevoPlaylistActivity activity = Robolectric.buildActivity(NuevoPlaylistActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NuevoPlaylistActivity.class).putExtra(NuevoPlaylistActivity.EXTRA_PLAYLIST, mine.get(0))).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        // Tab 2 of the playlist screen is selected in the line above; the card of the other user's
        // playlist must appear there before it can be clicked.
        waitFor(() -> texts(activity).contains("Русский рок"));
        // row climbs from the card's title to its list item, and the click goes to that item's
        // owner block, layout_user_info, not to the card itself.
        row(find(activity.getWindow().getDecorView(), "Русский рок")).findViewById(R.id.layout_user_info).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        FriendProfileActivity profile = Robolectric.buildActivity(FriendProfileActivity.class, intent).setup().get();
        waitFor(() -> texts(profile).contains("Борис Иванов") && texts(profile).contains("Группа крови"));
    }

    @Test
    public void unfollowAndFollowChangeServerAndScreen() throws Exception {
        FriendProfileActivity profile = openFriend("Борис Иванов");
        TextView button = (TextView) profile.findViewById(R.id.button_subscribe);
        // The logged-in user already follows this profile, so the button starts out offering to
        // unsubscribe.
        assertEquals(profile.getString(R.string.profile_unsubscribe), button.getText().toString());
        button.performClick();
        // The server's follow relation is checked before the button text, so both the request and
        // the screen update are verified.
        waitFor(() -> !server.isFollowing("1001", "1002"));
        waitFor(() -> profile.getString(R.string.profile_subscribe).equals(button.getText().toString()));
        ((TabLayout) profile.findViewById(R.id.tabs)).getTabAt(3).select();
        // Tab 3 shows the profile's follower count; after unfollowing, it must read the plural
        // text for zero.
        waitFor(() -> texts(profile).contains(PluralStrings.getFollowersText(0)));
        button.performClick();
        // The second click follows again, and the server relation and the button label both return
        // to their starting state.
        waitFor(() -> server.isFollowing("1001", "1002"));
        waitFor(() -> profile.getString(R.string.profile_unsubscribe).equals(button.getText().toString()));
    }

    @Test
    public void followRefusedForSuspendedAccountAndHiddenOnOwnProfile() throws Exception {
        FriendProfileActivity profile = openFriend("Борис Иванов");
        TextView button = (TextView) profile.findViewById(R.id.button_subscribe);
        button.performClick();
        waitFor(() -> profile.getString(R.string.profile_subscribe).equals(button.getText().toString()));
        // Marks the logged-in account, 1001, as suspended on the server, so the next follow
        // request is refused.
        server.setUserState("1001", "SUSPEND");
        button.performClick();
        // The refusal shows up as a toast with the suspended-account text.
        waitFor(() -> profile.getString(R.string.error_auth_suspended_other).equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the button is still enabled and keeps its subscribe label, and the
        // server holds no follow relation.
        assertTrue(button.isEnabled());
        assertEquals(profile.getString(R.string.profile_subscribe), button.getText().toString());
        assertTrue(!server.isFollowing("1001", "1002"));
        // Clears the suspension so the rest of this test works as a normal account.
        server.setUserState("1001", null);
        // Борис's followings list leads to Anna's own profile: no follow button there.
        ((TabLayout) profile.findViewById(R.id.tabs)).getTabAt(4).select();
        // find ignores visibility, unlike texts, so this only waits for the row to exist in the
        // followings tab selected above.
        waitFor(() -> find(profile.getWindow().getDecorView(), "Анна Петрова") != null);
        row(find(profile.getWindow().getDecorView(), "Анна Петрова")).performClick();
        // The click on the logged-in user's own row starts a FriendProfileActivity for that user.
        Intent own = shadowOf(profile).getNextStartedActivity();
        FriendProfileActivity mine = Robolectric.buildActivity(FriendProfileActivity.class, own).setup().get();
        // On one's own profile the whole block of follow buttons is GONE, not just disabled.
        assertEquals(View.GONE, mine.findViewById(R.id.layout_subscribe_buttons).getVisibility());
    }

    @Test
    public void nonResidentSeesTopHitsAndPlaysOne() throws Exception {
        // Anna has 5 tracks on the server: fewer than 10 make her a non-resident.
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        // Waits for two known titles of the top hits that a non-resident sees.
        waitFor(() -> texts(activity).contains("Искала") && texts(activity).contains("Рассвет"));
        Application app = RuntimeEnvironment.getApplication();
        // Fetches the recommendation tracks directly, up to 50 from offset 0, and registers a
        // 10000 ms media entry for each track's proxied URL, so ShadowMediaPlayer has a duration
        // for whichever one is played.
        for (MusicTrack track : (List<MusicTrack>) ((RecommendationsResult) ((ResponseData) LoaderManager.load(app,
                new AudioPlaylistTracksRequest(app, RecommendationsFragment.ARTIST_ID, 50, 0), null)).payload).getTracks()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PlayerProxy.createUrl(track.mid, track.getPlayableLink())), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        row(find(activity.getWindow().getDecorView(), "Искала")).performClick();
        // Done once the player holds a track and that track's mid is t05, the track of the clicked
        // row.
        waitFor(() -> PlayerService.getInstance().getPlayer().getProgress().hasTrack()
                && "t05".equals(PlayerService.getInstance().getPlayer().getProgress().getTrack().mid));
    }

    @Test
    public void residentSeesTagAndArtistClusters() throws Exception {
        // Links five more tracks to the user before the screen opens; by the count in the comment
        // below that makes ten, enough to be treated as a resident.
        LoaderManager.load(RuntimeEnvironment.getApplication(), new LinkAudioRequest(Arrays.asList("t01", "t02", "t03", "t04", "t09")), null);
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        waitFor(() -> texts(activity).contains("Треки для вас"));
        // Now 10 tracks: a resident. The top artist of her tracks first (Сплин, Компас and Кино have 2 each: the first counted
        // wins), then a cluster a tag.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // A RecyclerView lays out only the rows on screen, so each position is scrolled to and the
        // looper idled before its texts are collected; rows shown more than once add duplicates to
        // seen.
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            seen.addAll(texts(list));
        }
        // The first text collected, from position 0, is the title of the top artist cluster.
        assertEquals("Сплин", seen.get(0));
        // The rest of the collected texts must include cluster titles and track titles from both
        // kinds of clusters.
        assertTrue(seen.containsAll(Arrays.asList("Выхода нет", "Моя музыка", "Рок", "Группа крови", "В дорогу")));
    }

    @Test
    public void residentClusterMoreOpensItsTracksList() throws Exception {
        LoaderManager.load(RuntimeEnvironment.getApplication(), new LinkAudioRequest(Arrays.asList("t01", "t02", "t03", "t04", "t09")), null);
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        waitFor(() -> texts(activity).contains("Треки для вас"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        View more = null;
        // Walks down the list until some row has a more_button that is shown; the loop has no
        // other stop, so it relies on such a row existing.
        for (int i = 0; more == null; i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            View button = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.more_button);
            more = button != null && button.isShown() ? button : null;
        }
        more.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The cluster's tracks travel in the intent's EXTRA_TRACKS list; the title of the fourth
        // one, index 3, must then appear in the opened list.
        List<MusicTrack> tracks = intent.getParcelableArrayListExtra(SimpleTrackListActivity.EXTRA_TRACKS);
        SimpleTrackListActivity all = Robolectric.buildActivity(SimpleTrackListActivity.class, intent).setup().get();
        waitFor(() -> texts(all).contains(tracks.get(3).title));
    }

    @Test
    public void nowResidentPopupOpensRecommendations() throws Exception {
        // The negative button of the latest dialog is the popup's way into recommendations; the
        // intent it starts must open MusicActivity with the pager on TAB_RECOMMENDATIONS.
        NowResidentPopupActivity popup = Robolectric.buildActivity(NowResidentPopupActivity.class).setup().get();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent intent = shadowOf(popup).getNextStartedActivity();
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class, intent).setup().get();
        assertEquals(MusicActivity.TAB_RECOMMENDATIONS, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    /** The profile tab of the main screen, once loaded. */
    private static MusicActivity myProfile() throws Exception {
        // Selects tab 3 and waits until the user's name is visible, the sign that the profile has
        // loaded.
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(3).select();
        waitFor(() -> texts(activity).contains("Анна Петрова"));
        return activity;
    }

    /** My profile tab -> my followers -> the row of the user: their profile. */
    private FriendProfileActivity openFriend(String name) throws Exception {
        MusicActivity activity = myProfile();
        // Goes through the followers list because the named user has to be found as a row there.
        activity.findViewById(R.id.layout_followers).performClick();
        FollowersActivity followers = Robolectric.buildActivity(FollowersActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(followers).contains(name));
        AdapterView<?> list = (AdapterView<?>) followers.findViewById(R.id.list);
        View row = row(find(list, name));
        // performItemClick on the AdapterView fires its item click listener with the row's
        // position; clicking the row view itself would not reach that listener.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent intent = shadowOf(followers).getNextStartedActivity();
        // Checks that the started intent really targets FriendProfileActivity before building it.
        assertEquals(FriendProfileActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FriendProfileActivity.class, intent).setup().get();
    }

    private static List<String> texts(View view) {
        // Visible texts in depth-first order, parents before children, so the order of list
        // contents follows the layout order.
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The row of the list that holds the view. */
    private static View row(View view) {
        // Climbs the parents until the view's own parent is a RecyclerView or an AdapterView, so
        // the view returned is the list item; callers must pass a view that sits inside a list.
        return view.getParent() instanceof RecyclerView || view.getParent() instanceof AdapterView ? view : row((View) view.getParent());
    }

    private static void collect(View view, List<String> out) {
        // Only TextViews that are shown count, so views in hidden tabs and gone views are skipped;
        // buttons count too, since they extend TextView.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        // The instanceof test in the loop condition makes the loop do nothing for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static View find(View view, String text) {
        // Matches the exact whole text and, unlike collect, ignores visibility; it returns the
        // first match depth-first, or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, Class<?> type) {
        // The loop does not run when the view itself matches, so a matching view is returned
        // before its children; otherwise the first match among its descendants, depth-first, or
        // null.
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? view : null;
    }

}
