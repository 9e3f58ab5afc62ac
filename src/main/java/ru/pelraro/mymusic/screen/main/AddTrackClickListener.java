/*
 * Opens the add-to-playlist dialog for the track the player fragment is showing, but only after a
 * registration check passes.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.View;

import ru.pelraro.mymusic.base.AddTrackToPlaylistDialog;
import ru.pelraro.mymusic.service.player.PlayerTrack;
import ru.pelraro.mymusic.utils.AppUtils;

class AddTrackClickListener implements View.OnClickListener {
    final PlayerFragment fragment;

    AddTrackClickListener(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

    @Override
    public void onClick(View v) {
        // When ensureRegistered returns false the click ends here; the string passed in is a fixed
        // label for this attempt.
        if (!AppUtils.ensureRegistered(fragment.getFragmentManager(), "Попытка добавить трек")) {
            return;
        }
        final PlayerTrack currentTrack = fragment.getCurrentTrack();
        // Nothing opens when the fragment has no current track; the dialog also gets a fixed label
        // naming the player as its source.
        if (currentTrack != null) {
            AddTrackToPlaylistDialog.newInstance(fragment.getFragmentManager(), currentTrack, "Плеер");
        }
    }

}
