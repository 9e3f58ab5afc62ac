/*
 * Receives the result of the tag filter dialog's count search. Cached and fresh results both show
 * result.total through showCount. A failure shows a toast chosen by network state, restores the
 * select-tag prompt and hides the progress bar that searchByTags made visible.
 */
package ru.pelraro.mymusic.screen.collection;

import android.view.View;

import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.api.ResultCallback;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistListResult;
import com.lanberen.hlplib.loader.LoaderSource;

class PlaylistSearchCallback extends ResultCallback<AudioPlaylistListResult> {
    final TagFilterDialogFragment dialog;

    PlaylistSearchCallback(TagFilterDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCachedResult(LoaderSource loaderSource, AudioPlaylistListResult result) {
        super.onCachedResult(loaderSource, result);
        dialog.showCount(result.total);
    }

    @Override
    public void onLoadSucceeded(LoaderSource loaderSource, AudioPlaylistListResult result) {
        super.onLoadSucceeded(loaderSource, result);
        dialog.showCount(result.total);
    }

    @Override
    public void onLoadFailed(LoaderSource loaderSource, Exception ex) {
        super.onLoadFailed(loaderSource, ex);
        // The toast reports no connection when the device is offline, and a search error
        // otherwise.
        if (AndroidUtils.isNetworkConnected(dialog.getContext())) {
            ErrorToaster.showMessage(dialog.getContext(), R.string.music_playlist_search_error);
        } else {
            ErrorToaster.showMessage(dialog.getContext(), R.string.error_no_connection);
        }
        // These three lines undo what searchByTags hid and showed. Unlike showCount, they leave
        // the dialog's stored totalCount untouched.
        dialog.countView.setVisibility(View.VISIBLE);
        dialog.countView.setText(dialog.getString(R.string.music_playlist_select_tag));
        dialog.progressBar.setVisibility(View.INVISIBLE);
    }
}
