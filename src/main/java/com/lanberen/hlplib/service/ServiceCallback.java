package com.lanberen.hlplib.service;

/**
 * Callback run by BaseService.runCallbacks, or at once if added late.
 */
public interface ServiceCallback {
	void onReady();
}
