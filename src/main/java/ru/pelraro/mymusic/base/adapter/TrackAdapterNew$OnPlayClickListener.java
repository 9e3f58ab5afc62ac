package ru.pelraro.mymusic.base.adapter;

import android.view.View;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.service.stats.FlurryHelper;

/**
 * Pauses when this row's track is playing and resumes it when paused. Otherwise the play strategy
 * starts the list from this row. It does nothing without a strategy or a service connection.
 */
class TrackAdapterNew$OnPlayClickListener implements View.OnClickListener {

    final TrackAdapterNew adapter;
    private final TrackAdapterNew$Holder mViewHolder;

    public TrackAdapterNew$OnPlayClickListener(TrackAdapterNew adapter, TrackAdapterNew$Holder holder) {
        this.adapter = adapter;
        mViewHolder = holder;
    }

    public void onClick(View v) {
        if (adapter.mTrackPlayStrategy != null && adapter.mFragment.isConnectedToService()) {
            final MusicTrack track = mViewHolder.track;
            if (shouldPause(track)) {
                adapter.mFragment.getPlayer().pause();
                FlurryHelper.logEvent("Проигрыватель.Играть трек", "Экран", adapter.mFragment.getFlurryScreenName(), "Причина", "Pause");
            } else if (shouldResume(track)) {
                adapter.mFragment.getPlayer().resume();
                FlurryHelper.logEvent("Проигрыватель.Играть трек", "Экран", adapter.mFragment.getFlurryScreenName(), "Причина", "Resume");
            } else {
                // The whole list and the holder's index are passed, so trackIndex must match the
                // row's position in mTracks.
                adapter.mTrackPlayStrategy.playTrack(adapter.mFragment.getPlayer(), mViewHolder.trackIndex, adapter.mTracks);
                FlurryHelper.logEvent("Проигрыватель.Играть трек", "Экран", adapter.mFragment.getFlurryScreenName(), "Причина", "Play");
            }
        }
    }

    private boolean shouldResume(MusicTrack track) {
        return adapter.mFragment.getPlayer().getState() == PlayerState.PAUSED
                && adapter.isCurrentTrack(track);
    }

    private boolean shouldPause(MusicTrack track) {
        return adapter.mFragment.getPlayer().getState() == PlayerState.PLAYING
                && adapter.isCurrentTrack(track);
    }
}
