/*
 * Splash screen that handles an incoming share link. It parses the data URI of the activity
 * intent, picks a link type from the path and starts an API loader. The loader's callback class
 * then calls back into openTracks, openPlaylist, openFriendProfile or showError. Each of these
 * leaves the screen, either by starting the target and finishing the host activity or by
 * restarting the task at MusicActivity. A link to the signed-in user's own page skips loading and
 * opens MusicActivity directly.
 */
package ru.pelraro.mymusic.screen.startup;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistShowRequest;
import ru.pelraro.mymusic.api.request.audio.TracksByMidsRequest;
import ru.pelraro.mymusic.api.request.audio.UsersInfoRequest;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.BaseFragment;
import ru.pelraro.mymusic.screen.collection.NuevoPlaylistActivity;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.screen.profile.FriendProfileActivity;
import ru.pelraro.mymusic.utils.AppLog;

public class UrlOpenFragment extends BaseFragment {

    public static final String TAG7 = "UrlOpenSplashFragment";

    public static final String SONGS = "songs";
    public static final String PLAYLISTS = "playlists";
    public static final String ALBUMS = "albums";
    public static final String USERS = "users";

    private Uri uri;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppLog.verbose(TAG7, "UrlOpenSplashFragment onViewCreated");

        // The link comes from the launching activity's intent, so this fragment works only in an
        // activity that was started with a data URI.
        uri = Uri.parse(getActivity().getIntent().getDataString());

        AppLog.verbose(TAG7, "Opening url:" + uri);

        // A path with a leading slash splits with an empty first element, e.g. "/x/songs/abc"
        // becomes ["", "x", "songs", "abc"]. The type is at index 2 and the id at index 3, so
        // fewer than four parts cannot hold both.
        String[] path = uri.getPath().split("/");
        if (path.length < 4) {
            showError(R.string.share_error_url);
            return;
        }
        // The type match ignores case, but the id keeps its case.
        String linkType = path[2].toLowerCase();
        String extra = path[3];

        switch (linkType) {
            case SONGS:
                AppLog.verbose(TAG7, "Opening song");
                openSong(extra);
                break;
            case PLAYLISTS:
            case ALBUMS:
                // Playlists and albums share one loader, and only this id is URL-decoded before
                // use.
                openCollection(Uri.decode(extra));
                break;
            case USERS:
                // Comparing with the stored auth uid sends the user's own link to the my-music tab
                // instead of a friend profile.
                if (!extra.equals(AppPreferences.getAuthUid())) {
                    openUser(extra);
                } else {
                    AppLog.verbose(TAG7, "Opening self");
                    startActivity(new Intent(getActivity(), MusicActivity.class).putExtra("extra_tab_mymusic", true));
                    getActivity().finish();
                }
                break;
            default:
                showError(R.string.share_error_url);
        }
    }


    private void openSong(String extra) {

        List<String> mids = new ArrayList<>();
        mids.add(extra);
        // A one-element id list reuses the batch track request.
        TracksByMidsRequest request = new TracksByMidsRequest(getActivity(), mids, true);
        getApiClient().startLoader(request, new SongsLoadCallback(this));
    }

    private void openUser(String extra) {

        AppLog.verbose(TAG7, "Opening user:" + extra);

        getApiClient().startLoader(new UsersInfoRequest(extra), new UserLoadCallback(this));
    }

    private void openCollection(String extra) {

        // the collection id follows the last '-' of the slug
        int i = extra.lastIndexOf('-');
        // e.g. "my-mix-42" yields "42"; without a dash the whole decoded segment is sent as the
        // id.
        if (i >= 0) {
            extra = extra.substring(i + 1);
        }

        AppLog.verbose(TAG7, "Opening collection:" + extra);
        getApiClient().startLoader(new AudioPlaylistShowRequest(extra), new PlaylistLoadCallback(this));
    }

    /**
     * UserLoadCallback calls this. The launch is flagged as external, and the host activity is
     * finished so that Back does not return to this splash.
     */
    void openFriendProfile(UserInfo userInfo) {

        Intent intent = new Intent(getActivity(), FriendProfileActivity.class);
        intent.putExtra(FriendProfileActivity.EXTRA_USER_KEY, userInfo);
        intent.putExtra(FriendProfileActivity.EXTRA_FROM_EXTERNAL_TASK, true);
        startActivity(intent);
        getActivity().finish();
    }

    void openTracks(ArrayList tracks) {

        // Restarting the task clears the existing activities and starts MusicActivity as the root;
        // the open_tracks action and the extra tell it to open these tracks.
        Intent intent = Intent.makeRestartActivityTask(new ComponentName(getActivity(), MusicActivity.class));
        intent.putParcelableArrayListExtra("extra_tracks", tracks);
        intent.setAction("open_tracks");
        startActivity(intent);
        getActivity().finish();
    }

    void openPlaylist(Playlist playlist) {

        Intent intent = new Intent(getActivity(), NuevoPlaylistActivity.class);
        intent.putExtra(NuevoPlaylistActivity.EXTRA_PLAYLIST, playlist);
        intent.putExtra(NuevoPlaylistActivity.EXTRA_FROM_EXTERNAL_TASK, true);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Logs and toasts the message, then returns to a fresh MusicActivity task instead of finishing
     * the host activity.
     */
    void showError(int errRes) {

        AppLog.error(TAG7, "Error: " + getString(errRes));
        Toast.makeText(getActivity(), getString(errRes), Toast.LENGTH_LONG).show();
        startActivity(Intent.makeRestartActivityTask(new ComponentName(getActivity(), MusicActivity.class)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.verbose(TAG7, "UrlOpenSplashFragment onCreateView");

        // The view is only the splash layout; all work starts in onViewCreated.
        return inflater.inflate(R.layout.fr_splash, container, false);
    }
}
