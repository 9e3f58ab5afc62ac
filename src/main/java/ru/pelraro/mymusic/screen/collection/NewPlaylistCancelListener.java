/*
 * Cancel button of the new-playlist dialog: it hides the keyboard, then finishes with no playlist,
 * which reports RESULT_CANCELED to the target fragment.
 */
package ru.pelraro.mymusic.screen.collection;

import android.view.View;

import ru.pelraro.mymusic.utils.UiUtils;

class NewPlaylistCancelListener implements View.OnClickListener {
    final NewPlaylistDialogFragment fragment;

    NewPlaylistCancelListener(NewPlaylistDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        UiUtils.hideKeyboard(fragment.titleInput);
        fragment.finishWithPlaylist(null);
    }
}
