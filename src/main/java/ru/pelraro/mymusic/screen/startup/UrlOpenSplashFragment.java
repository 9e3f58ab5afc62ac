/*
 * Turns an incoming link into a screen. It reads the data URI of the intent that started the host
 * activity and takes the third and fourth path segments as a kind and an identifier. It then
 * starts one of three asynchronous lookups through the API manager. A successful lookup hands its
 * result to an opener that starts the matching screen and finishes the host activity. Failures and
 * empty results go to displayError, which shows a toast and restarts MusicActivity as a new task.
 * A user link carrying the signed-in user's own id skips the lookup and opens MusicActivity
 * directly.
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

import com.lanberen.hlplib.api.Request;
import com.lanberen.hlplib.api.SimpleRequestListener;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.mw.AudioByMidsRequest;
import ru.pelraro.mymusic.api.request.mw.PlaylistInfoRequest;
import ru.pelraro.mymusic.api.request.mw.UsersGetInfoRequest;
import ru.pelraro.mymusic.base.BaseFragment;
import ru.pelraro.mymusic.base.Preferences;
import ru.pelraro.mymusic.screen.collection.NuevoPlaylistActivity;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.screen.profile.FriendProfileActivity;
import ru.pelraro.mymusic.utils.MwLog;

public class UrlOpenSplashFragment extends BaseFragment {
    public static final String TAG = "UrlOpenSplashFragment";
    /**
     * Set once in onViewCreated from the launching intent and read only there.
     */
    private Uri mUri;
    public static final String PARAM_SONGS = "songs";
    public static final String PARAM_USERS = "users";
    public static final String PARAM_COLLECTIONS = "playlists";

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MwLog.v(TAG, "UrlOpenSplashFragment onViewCreated");
        // Takes the full data string of the activity's launching intent, not any fragment
        // arguments.
        mUri = Uri.parse(getActivity().getIntent().getDataString());
        MwLog.v(TAG, "Opening url:" + mUri);

        // A path such as "/a/songs/42" splits into ["", "a", "songs", "42"]. The leading slash
        // produces an empty first element, so index 2 holds the kind and index 3 the id. Fewer
        // than four elements means one of them is absent.
        String[] parts = mUri.getPath().split("/");
        if (parts.length < 4) {
            displayError(R.string.url_splash_bad_request);
            return;
        }
        // Only the kind is lowercased, so "Songs" matches PARAM_SONGS. The id keeps its case
        // because it is sent to the server or compared exactly.
        String param1 = parts[2].toLowerCase(); //songs/playlists/users
        String param2 = parts[3]; //id

        if (param1.equals(PARAM_SONGS)) {
            MwLog.v(TAG, "Opening song");
            obtainSong(param2);
        } else if (param1.equals(PARAM_COLLECTIONS)) {
            // Only playlist ids are URL-decoded before the request. Song and user ids are used
            // exactly as they appear in the path.
            param2 = Uri.decode(param2);
            obtainCollection(param2);
        } else if (param1.equals(PARAM_USERS)) {
            // Matching the stored auth uid means the link points at the current user, who is shown
            // their own music tab instead of a friend profile.
            if (param2.equals(Preferences.getAuthUid())) {
                MwLog.v(TAG, "Opening self");
                Intent intent = new Intent(getActivity(), MusicActivity.class);
                intent.putExtra("extra_tab_mymusic", true);
                startActivity(intent);
                getActivity().finish();
            } else {
                obtainUser(param2);
            }
        } else {
            displayError(R.string.url_splash_bad_request);
        }
    }

    /**
     * Wraps the single id in a list because the request takes a list of ids, then opens whatever
     * tracks come back.
     */
    private void obtainSong(final String audioId) {

        List<String> ids = new ArrayList<>();
        ids.add(audioId);
        AudioByMidsRequest request = new AudioByMidsRequest(getActivity(), ids, true);
        getApiManager().execute(request,  new SimpleRequestListener<List>() {
            @Override
            public void onSuccess(Request request, List response) {
                if (response.size() > 0) {
                    // The cast assumes the listener delivers an ArrayList of MusicTrack. An empty
                    // list is treated as a bad link.
                    openTracksIntent((ArrayList<MusicTrack>) response);
                } else {
                    displayError(R.string.url_splash_bad_request);
                }
            }

            @Override
            public void onFailed(Request request, Exception exception) {
                displayError(R.string.url_splash_bad_request);
            }
        });
    }

    private void obtainUser(String userId) {
        MwLog.v(TAG, "Opening user:" + userId);

        getApiManager().execute(new UsersGetInfoRequest(userId),
                new SimpleRequestListener<ArrayList>() {
                    @Override
                    public void onSuccess(Request request, ArrayList response) {
                        // Unlike the other two listeners, this one calls the superclass handlers
                        // before its own logic.
                        super.onSuccess(request, response);
                        if (response.size() > 0) {
                            // Only the first returned user is opened, even if the response holds
                            // more.
                            openFriendProfileIntent((UserInfo) response.get(0));
                        } else {
                            displayError(R.string.url_splash_bad_user_request);
                        }
                    }

                    @Override
                    public void onFailed(Request request, Exception exception) {
                        super.onFailed(request, exception);
                        displayError(R.string.url_splash_bad_user_request);
                    }
                }
        );

    }

    private void obtainCollection(String collectionName) {
        MwLog.v(TAG, "Opening collection:" + collectionName);

        getApiManager().execute(new PlaylistInfoRequest(collectionName),
            new SimpleRequestListener<List>() {
                @Override
                public void onSuccess(Request request, List response) {
                    if (response.size() > 0) {
                        // Only the first playlist in the response is used.
                        runCollectionIntent((Playlist) response.get(0));
                    } else {
                        displayError(R.string.url_splash_bad_user_request);
                    }
                }

                @Override
                public void onFailed(Request request, Exception exception) {
                    displayError(R.string.url_splash_bad_user_request);
                }
            }
        );
    }

    /**
     * Passes the user object along with a flag marking the launch as coming from an external task.
     * The splash activity is finished so it leaves the back stack.
     */
    final void openFriendProfileIntent(UserInfo resultItem) {
        Intent intent = new Intent(getActivity(), FriendProfileActivity.class);
        intent.putExtra(FriendProfileActivity.EXTRA_USER, resultItem);
        intent.putExtra(FriendProfileActivity.EXTRA_FROM_EXTERNAL_TASK, true);
        startActivity(intent);
        getActivity().finish();
    }

    final void openTracksIntent(ArrayList<MusicTrack> tracks) {
        // makeRestartActivityTask adds the new-task and clear-task flags, so MusicActivity becomes
        // the root of a fresh task. The "open_tracks" action and the "extra_tracks" extra tell it
        // which tracks to show.
        Intent intent = Intent.makeRestartActivityTask(new ComponentName(getActivity(), MusicActivity.class));
        intent.putParcelableArrayListExtra("extra_tracks", tracks);
        intent.setAction("open_tracks");
        startActivity(intent);
        getActivity().finish();
    }

    final void runCollectionIntent(Playlist topModel) {
        Intent intent = new Intent(getActivity(), NuevoPlaylistActivity.class);
        intent.putExtra(NuevoPlaylistActivity.EXTRA_PLAYLIST, topModel);
        intent.putExtra(NuevoPlaylistActivity.EXTRA_FROM_EXTERNAL_TASK, true);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Called both directly from onViewCreated and from request callbacks. It logs and toasts the
     * same resolved message. Unlike the openers, it does not call finish on the host activity
     * itself.
     */
    final void displayError(int stringResId) {
        MwLog.e(TAG, "Error: " + getString(stringResId));
        Toast.makeText(getActivity(), getString(stringResId), Toast.LENGTH_LONG).show();
        startActivity(Intent.makeRestartActivityTask(new ComponentName(getActivity(), MusicActivity.class)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MwLog.v(TAG, "UrlOpenSplashFragment onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_url_open_splash, container, false);
    }
}
