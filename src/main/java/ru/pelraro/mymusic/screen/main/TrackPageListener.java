/*
 * Watches the player's track pager and, when the user lands on a different track, schedules a
 * switch 500 ms later through a DelayedTask. pendingTrack carries the selected track from
 * onPageSelected to the delayed runnable, which clears it after running. A switch happens only
 * while the player is ready and its loaded track has a different uuid.
 */
package ru.pelraro.mymusic.screen.main;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.lanberen.hlplib.utils.DelayedTask;

import ru.pelraro.mymusic.service.player.PlaybackState;
import ru.pelraro.mymusic.service.player.PlayerTrack;

/**
 * Изменение активной страницы в ViewPager: трек переключается с задержкой, чтобы не переключать
 * каждый промежуточный трек; кнопка похожей музыки скрывается, если в центре локальный трек.
 */
class TrackPageListener implements ViewPager.OnPageChangeListener {
    private DelayedTask scrollDelayer;
    final PlayerFragment fragment;
    PlayerTrack pendingTrack;

    public TrackPageListener(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
        scrollDelayer = new DelayedTask(new Runnable() {
            @Override
            public void run() {
                // The check is repeated when the task fires, because playback may have changed
                // during the delay.
                if (isTrackChanged(pendingTrack)) {
                    fragment.getPlayerTrack().playTrack(pendingTrack.uuid, true);
                }
                pendingTrack = null;
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        final PlayerTrack track = (PlayerTrack) fragment.trackListAdapter.getTracks().get(position);

        boolean isPhoneTrack = track.isPhoneTrack();
        // INVISIBLE keeps the button's space, so the layout does not shift.
        fragment.similarButton.setVisibility(isPhoneTrack ? View.INVISIBLE : View.VISIBLE);

        // Landing back on the playing track cancels any pending switch.
        if (isTrackChanged(track)) {
            pendingTrack = track;
            scrollDelayer.postWithDelay(500L);
        } else {
            scrollDelayer.cancel();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private boolean isTrackChanged(PlayerTrack track) {
        if (fragment.isPlayerReady()) {
            final PlaybackState progress = fragment.getPlayerTrack().getProgress();
            final PlayerTrack current = progress.getTrack();
            // A ready player with no loaded track counts as changed; a player that is not ready
            // never does, so no switch is scheduled.
            if (current == null || !TextUtils.equals(current.uuid, track.uuid)) {
                return true;
            }
        }
        return false;
    }
}
