/*
 * Hosts the saved-tracks list: it titles the screen, shows SavedTracksFragment with the launching
 * intent's extras as its arguments, and turns on the action bar's up arrow once creation has
 * finished.
 */
package ru.pelraro.mymusic.screen.collection.savedtracks;

import android.os.Bundle;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.screen.main.MainActivityBase;

public class SavedTracksActivity extends MainActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.playlist_saved_tracks_name);
        showContent(true, SavedTracksFragment.class, getIntent().getExtras());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public String getScreenName() {
        return "Скачанные";
    }
}
