/*
 * Tap handler on the cover that toggles between play and pause, first starting the on-cover play
 * animation.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.View;
import android.view.animation.AnimationUtils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.utils.TapClickListener;

class PlayClickListener extends TapClickListener {
    final PlayerFragment fragment;

    PlayClickListener(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

    @Override
    public void onClick(View v) {
        // While the player is not ready, the tap is ignored: there is no animation and no toggle.
        if (fragment.isPlayerReady()) {
            fragment.onCoverPlayButton.setVisibility(View.VISIBLE);
            fragment.onCoverPlayButton.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.oncover_play_click));
            fragment.onCoverPlayButton.setVisibility(View.INVISIBLE);
            fragment.getPlayerTrack().togglePlayPause();
        }
    }
}
