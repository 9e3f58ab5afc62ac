/*
 * Appends a later page of playlists to FriendPlaylistsFragment through appendPage, always passing
 * PAGE_SIZE as the page value. A failed load passes null in place of the list and, unlike the
 * first-page callback, records no error text.
 */
package ru.pelraro.mymusic.screen.profile;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.api.request.audio.AudioPlaylistListResult;

class PlaylistsPageCallback extends LoaderCallbacksAdapter<AudioPlaylistListResult> {

    final FriendPlaylistsFragment owner;

    PlaylistsPageCallback(FriendPlaylistsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadSucceeded(LoaderSource<AudioPlaylistListResult> loader, AudioPlaylistListResult result) {
        super.onLoadSucceeded(loader, result);

        owner.appendPage(result.playlists, FriendPlaylistsFragment.PAGE_SIZE);
    }

    @Override
    public void onLoadFailed(LoaderSource<AudioPlaylistListResult> loader, Exception e) {
        super.onLoadFailed(loader, e);

        owner.appendPage(null, FriendPlaylistsFragment.PAGE_SIZE);
    }
}
