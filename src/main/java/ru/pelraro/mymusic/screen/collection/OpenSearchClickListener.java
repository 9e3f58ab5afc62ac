/*
 * Opens the music search screen from the playlist tracks fragment. It starts it for result with
 * request code 400, so the answer comes back to that fragment's onActivityResult.
 */
package ru.pelraro.mymusic.screen.collection;

import android.content.Intent;
import android.view.View;

import ru.pelraro.mymusic.screen.search.MusicSearchActivity;

public class OpenSearchClickListener implements View.OnClickListener {
    final PlaylistTracksFragment fragment;

    public OpenSearchClickListener(PlaylistTracksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), MusicSearchActivity.class);
        fragment.startActivityForResult(intent, 400);
    }
}
