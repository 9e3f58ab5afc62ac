/*
 * Handles the first page of a user's playlists for FriendPlaylistsFragment. A non-empty result
 * becomes a holder with the playlists, nextOffset and total, and an empty one sets the empty
 * state. On failure it picks the fail text and keeps it in owner.errorTextRes so the fragment can
 * restore it.
 */
package ru.pelraro.mymusic.screen.profile;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.request.audio.ApiErrorException;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistListResult;
import ru.pelraro.mymusic.screen.music.BasePlaylistListFragmentNew;

class PlaylistsLoadCallback extends LoaderCallbacksAdapter<AudioPlaylistListResult> {

    final FriendPlaylistsFragment owner;

    PlaylistsLoadCallback(FriendPlaylistsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadSucceeded(LoaderSource<AudioPlaylistListResult> loader, AudioPlaylistListResult result) {
        super.onLoadSucceeded(loader, result);

        if (result.playlists.isEmpty()) {
            owner.setEmpty();
        } else {
            owner.updateData(new BasePlaylistListFragmentNew.DataHolder(result.playlists,
                    result.nextOffset, result.total));
        }
    }

    @Override
    public void onLoadFailed(LoaderSource<AudioPlaylistListResult> loader, Exception e) {
        super.onLoadFailed(loader, e);
        // 202: the user's account is suspended
        if (e instanceof ApiErrorException && ((ApiErrorException) e).getError().getCode() == 202) {
            owner.errorTextRes = R.string.error_auth_suspended_other;
        } else {
            owner.errorTextRes = R.string.base_data_load_error;
        }
        // The text is set before setFailed so that the failed view shows the chosen message. Any
        // exception other than an ApiErrorException with that code gets the generic message.
        owner.setFailText(owner.errorTextRes);
        owner.setFailed();
    }
}
