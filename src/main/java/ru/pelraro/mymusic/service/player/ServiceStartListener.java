/*
 * Waits for the player service to report running, then starts a saved-tracks refresh once. Before
 * that it removes itself from the service callbacks and from the controller's serviceListener
 * field.
 */
package ru.pelraro.mymusic.service.player;

import android.os.SystemClock;

import com.lanberen.hlplib.utils.AndroidUtils;
import ru.pelraro.mymusic.service.player.ServiceStatusCallback;

class ServiceStartListener implements ServiceStatusCallback {
	boolean wasConnected;
	final PlayerController controller;
	long lastStartTime;

	ServiceStartListener(PlayerController controller) {
		this.controller = controller;
		wasConnected = AndroidUtils.isNetworkConnected(controller.context);
		lastStartTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void onServiceStatus(PlayerService service, boolean running) {
		if (!running) {
			return;
		}
		// If the network was connected at creation and a running report arrives within 1000 ms,
		// that report is skipped and the flag cleared, so the next running report triggers the
		// refresh.
		if (wasConnected) {
			long timeSinceLastStart = SystemClock.elapsedRealtime() - lastStartTime;
			if (timeSinceLastStart < 1000) {
				wasConnected = false;
				return;
			}
		}
		// Unregistering and clearing the controller field lets ensureServiceListener register a
		// new listener later.
		PlayerService.removeStatusCallback(this);
		controller.serviceListener = null;
		PlayerIntents.startRefreshSavedTracks(service);
	}
}
