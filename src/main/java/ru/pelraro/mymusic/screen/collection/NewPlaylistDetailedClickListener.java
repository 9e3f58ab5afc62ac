/*
 * Opens NewPlaylistActivity for the full editor and carries over whatever title was typed,
 * possibly empty, as a new Playlist under EXTRA_PLAYLIST. The activity is started from the dialog
 * fragment with REQUEST_CODE_NEW_PLAYLIST, so its result arrives in
 * NewPlaylistDialogFragment.onActivityResult.
 */
package ru.pelraro.mymusic.screen.collection;

import android.content.Intent;
import android.view.View;

import ru.pelraro.mymusic.api.model.Playlist;

class NewPlaylistDetailedClickListener implements View.OnClickListener {
    final NewPlaylistDialogFragment fragment;

    NewPlaylistDetailedClickListener(NewPlaylistDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Playlist playlist = new Playlist();
        playlist.setTitle(fragment.titleInput.getText().toString());
        Intent startIntent = new Intent(fragment.getActivity(), NewPlaylistActivity.class);
        startIntent.putExtra(PlaylistEditFragment.EXTRA_PLAYLIST, playlist);
        fragment.startActivityForResult(startIntent, NewPlaylistDialogFragment.REQUEST_CODE_NEW_PLAYLIST);
    }
}
