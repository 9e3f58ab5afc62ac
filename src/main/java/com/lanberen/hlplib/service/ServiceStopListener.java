package com.lanberen.hlplib.service;

/**
 * Listener told after ClientConnection disconnects its client on onReady.
 */
public interface ServiceStopListener {
	void onStopped();
}
