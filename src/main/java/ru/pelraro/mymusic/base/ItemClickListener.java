/*
 * Handles taps on the rows of the add-to-playlist dialog: it reads the row position from the view
 * tag and sends the tap to the dialog's create action or its link action.
 */
package ru.pelraro.mymusic.base;

import android.view.View;
import android.widget.RadioButton;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;

class ItemClickListener implements View.OnClickListener {
    final PlaylistAdapter adapter;

    ItemClickListener(PlaylistAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ((RadioButton) v.findViewById(R.id.radiobutton)).setChecked(true);
        // The tag is the row position set by PlaylistAdapter, and the create row always carries 1.
        // A position outside the dialog adapter's current range just dismisses the dialog.
        final Integer index = (Integer) v.getTag();
        if (index < 0 || index >= adapter.dialog.adapter.getCount()) {
            adapter.dialog.dismiss();
            return;
        }
        // Row 1 is the create row. Its radio is checked for the tap and then cleared by a posted
        // UncheckRunnable, because the dialog stays open while NewPlaylistActivity runs.
        if (index == 1) {
            adapter.dialog.openNewPlaylist((Playlist) adapter.dialog.adapter.getItem(1));
            v.post(UncheckRunnable.of(v));
        } else {
            Playlist playlist = (Playlist) adapter.dialog.adapter.getItem(index);
            adapter.dialog.addTrackToPlaylist(playlist);
        }
    }

    static void uncheckItem(View v) {
        RadioButton radio = (RadioButton) v.findViewById(R.id.radiobutton);
        radio.setChecked(false);
    }
}
