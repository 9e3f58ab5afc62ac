/*
 * Loader callback for a track lookup by id. It opens the loaded tracks in the player screen
 * through UrlOpenFragment, or reports the link as unusable.
 */
package ru.pelraro.mymusic.screen.startup;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mymusic.R;

class SongsLoadCallback extends LoaderCallbacksAdapter {
    final UrlOpenFragment fragment;

    SongsLoadCallback(UrlOpenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadSucceeded(LoaderSource source, Object result) {
        handleSongs(source, (List) result);
    }

    public void handleSongs(LoaderSource source, List tracks) {

        if (tracks.size() > 0) {

            // The loader must deliver an ArrayList, because openTracks passes it on as a
            // parcelable list extra. Any other List type throws here.
            fragment.openTracks((ArrayList) tracks);
        } else {

            // An empty result and a failed load both show the URL error, because no track matched
            // the id in the link.
            fragment.showError(R.string.share_error_url);
        }
    }

    @Override
    public void onLoadFailed(LoaderSource source, Exception error) {
        fragment.showError(R.string.share_error_url);
    }
}
