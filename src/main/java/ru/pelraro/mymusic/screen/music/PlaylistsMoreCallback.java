/*
 * Handles a page appended by BasePlaylistsFragment.notifyDataChanged. It adds the page to the
 * fragment's shared list and updates the offset, the appending flag and the count text.
 */
package ru.pelraro.mymusic.screen.music;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.api.request.audio.AudioPlaylistListResult;

class PlaylistsMoreCallback extends LoaderCallbacksAdapter {
    final BasePlaylistsFragment fragment;


    PlaylistsMoreCallback(BasePlaylistsFragment basePlaylistsFragment) {
        this.fragment = basePlaylistsFragment;
    }

    @Override
    public void onLoadSucceeded(LoaderSource source, Object result) {
        onMorePlaylistsLoaded(source, (AudioPlaylistListResult) result);
    }

    public void onMorePlaylistsLoaded(LoaderSource source, AudioPlaylistListResult result) {
        fragment.playlists.addAll(result.playlists);
        this.fragment.offset = result.nextOffset;
        // Appending stays on while nextOffset < total; for example, 200 of 250 allows one more
        // page.
        this.fragment.setAppendingEnabled(result.nextOffset < result.total);
        this.fragment.adapter5.notifyDataSetChanged();
        this.fragment.totalCount = result.total;
        this.fragment.updateCountText(result.total);
    }

    @Override
    public void onLoadFailed(LoaderSource source, Exception e) {
        this.fragment.setAppendingEnabled(false);
        this.fragment.adapter5.notifyDataSetChanged();
        // With append true and items already shown, the items are kept and onLoadError returns
        // false.
        this.fragment.onLoadError(e, true);
    }
}
