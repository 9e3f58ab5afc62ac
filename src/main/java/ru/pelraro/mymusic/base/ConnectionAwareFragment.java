/*
 * Base fragment that keeps a PlayerConnection open only while it is wanted, and that receives the
 * connection's listener callbacks as empty defaults for subclasses to override. Three inputs
 * decide the connection: configureConnection sets whether it is enabled and whether it is tied to
 * the player panel, onStart and onStop track the started state, and setPlayerPanelExpanded tracks
 * the panel. Every change goes through checkConnection, which works out again whether to connect
 * or disconnect. The accessors pass through to the connection and give null or false before one
 * exists.
 */
package ru.pelraro.mymusic.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.List;

import ru.pelraro.mymusic.screen.main.MainMenuActivity;
import ru.pelraro.mymusic.service.player.MyMusicDataProvider;
import ru.pelraro.mymusic.service.player.Player;
import ru.pelraro.mymusic.service.player.PlayerConnection;
import ru.pelraro.mymusic.service.player.PlayerConnectionListener;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.service.player.SavedTracks;
import ru.pelraro.mymusic.service.player.TrackInfo;

public class ConnectionAwareFragment extends BaseFragment implements PlayerConnectionListener {

	private PlayerConnection mConnection;
	/**
	 * Both flags start false, so nothing connects until configureConnection enables it.
	 */
	private boolean mConnectionEnabled;
	private boolean mStarted;

	private boolean mPlayerPanelExpanded;
	private boolean mConnectionTiedToPlayerPanel;

	@Override
	public void onStart() {
		super.onStart();
		mStarted = true;
		checkConnection();
	}

	@Override
	public void onStop() {
		// Cleared before checkConnection so the connection is dropped before the base class stops.
		mStarted = false;
		checkConnection();
		super.onStop();
	}

	@Override
	public void onViewRestored(Bundle savedInstanceState) {
		super.onViewRestored(savedInstanceState);
		FragmentActivity activity = getActivity();
		// Only MainMenuActivity reports a panel state; under any other activity the panel counts
		// as collapsed, which lets a panel-tied connection go ahead.
		if (activity instanceof MainMenuActivity) {
			setPlayerPanelExpanded(((MainMenuActivity)activity).isPlayerPanelExpanded());
		} else {
			setPlayerPanelExpanded(false);
		}
	}

	// Listener callbacks do nothing by default; subclasses override the ones they need.

	@Override
	public void onConnected() {
	}

	@Override
	public void onMyPlaylistCollectionChanged(MyMusicDataProvider.EventType eventType) {
	}

	@Override
	public void onStateChanged(PlayerState state, TrackInfo trackInfo) {
	}

	@Override
	public void onTrackListChanged(List tracks) {
	}

	@Override
	public void onProgress(TrackInfo trackInfo) {
	}

	@Override
	public void onBufferingProgress(TrackInfo trackInfo) {
	}

	@Override
	public void onParametersChanged() {
	}

	@Override
	public void onSavedTracksChanged() {
	}

	@Override
	public void onSavedTracksSaved() {
	}

	@Override
	public void onDownloadStarted() {
	}

	@Override
	public void onDownloadFinished(boolean success) {
	}

	@Override
	public void onPlaylistDownloadedStateChanged() {
	}

	public void setPlayerPanelExpanded(boolean playerPanelExpanded) {
		this.mPlayerPanelExpanded = playerPanelExpanded;
		checkConnection();
	}

	public void configureConnection(boolean connectionEnabled, boolean tiedToPlayerPanel) {
		mConnectionEnabled = connectionEnabled;
		mConnectionTiedToPlayerPanel = tiedToPlayerPanel;
		checkConnection();
	}

	public PlayerConnection getPlayerConnection() {
		return mConnection;
	}

	public boolean isConnectedToService() {
		return mConnection != null && mConnection.isConnected();
	}

	public Player getPlayer() {
		return mConnection == null ? null : mConnection.getPlayer();
	}

	public SavedTracks getSavedTracks() {
		return mConnection == null ? null : mConnection.getSavedTracks();
	}

	public MyMusicDataProvider getMyMusicData() {
		return mConnection == null ? null : mConnection.getMyMusicData();
	}

	/**
	 * The connection object is created once, lazily, and then reused. It connects only when
	 * enabled, started, and either untied or the panel is collapsed; otherwise an existing
	 * connection is disconnected. For example, enabled, tied, started and panel expanded gives a
	 * disconnect, and collapsing the panel then reconnects.
	 */
	private void checkConnection() {
		if (mConnectionEnabled) {
			if (mConnection == null) {
				mConnection = new PlayerConnection(this);
			}
			if (mStarted && (!mConnectionTiedToPlayerPanel || !mPlayerPanelExpanded)) {
				mConnection.connect(getActivity());
				return;
			}
		}
		if (mConnection != null) {
			mConnection.disconnect();
		}
	}
}
