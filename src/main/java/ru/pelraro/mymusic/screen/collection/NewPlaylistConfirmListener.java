/*
 * Create button of the new-playlist dialog, installed in onResume. An empty title puts an error on
 * the field and leaves the dialog open. Otherwise a Playlist holding only the title is sent as a
 * CreatePlaylistRequest, and CreatePlaylistCallback closes the dialog when the request completes.
 */
package ru.pelraro.mymusic.screen.collection;

import android.text.TextUtils;
import android.view.View;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.audio.CreatePlaylistRequest;
import ru.pelraro.mymusic.utils.UiUtils;

class NewPlaylistConfirmListener implements View.OnClickListener {
    final NewPlaylistDialogFragment fragment;

    NewPlaylistConfirmListener(NewPlaylistDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String title = fragment.titleInput.getText().toString();
        if (TextUtils.isEmpty(title)) {
            fragment.titleInput.setError(fragment.getString(R.string.playlist_error_empty));
        } else {
            UiUtils.hideKeyboard(fragment.titleInput);
            Playlist playlist = new Playlist();
            playlist.setTitle(title);
            fragment.getApiHelper().startLoader(new CreatePlaylistRequest(
                    playlist), new CreatePlaylistCallback(this));
        }
    }
}
