/*
 * No-op PlayerConnectionListener, so a subclass overrides only the callbacks it cares about. Every
 * other event is silently ignored.
 */
package ru.pelraro.mymusic.service.player;

import java.util.List;

public class SimplePlayerConnectionListener implements PlayerConnectionListener {
	@Override public void onConnected() {}
	@Override public void onStateChanged(PlayerState state, TrackInfo trackInfo) {}
	/**
	 * The list is a raw type, so overriders get no element type and must cast the items
	 * themselves.
	 */
	@Override public void onTrackListChanged(List tracks) {}
	@Override public void onProgress(TrackInfo trackInfo) {}
	@Override public void onBufferingProgress(TrackInfo trackInfo) {}
	@Override public void onParametersChanged() {}
    @Override public void onSavedTracksChanged() {}
	@Override public void onSavedTracksSaved() {}
	@Override public void onDownloadStarted() {}
	@Override public void onDownloadFinished(boolean isCancelled) {}

	@Override
	public void onPlaylistDownloadedStateChanged() {

	}

	@Override public void onMyPlaylistCollectionChanged(MyMusicDataProvider.EventType eventType) {}
}
