/*
 * Starts a music search for the artist currently shown in the player.
 */
package ru.pelraro.mymusic.screen.main;

import android.content.Intent;
import android.view.View;

import ru.pelraro.mymusic.screen.search.MusicSearchActivity;

class SearchClickListener implements View.OnClickListener {
    final PlayerFragment fragment;

    SearchClickListener(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

    @Override
    public void onClick(View view) {
        Intent searchIntent = new Intent(fragment.getActivity(), MusicSearchActivity.class);
        // The artist text becomes the query, and the start flag asks the search screen to begin
        // searching at once.
        searchIntent.putExtra(MusicSearchActivity.EXTRA_QUERY, fragment.artistText.getText());
        searchIntent.putExtra(MusicSearchActivity.EXTRA_START_SEARCH, true);
        fragment.startActivity(searchIntent);
    }
}
