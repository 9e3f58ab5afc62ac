/*
 * Base Service that tracks whether clients are bound and keeps a one-shot set of ServiceCallbacks.
 * runCallbacks fires each registered callback once and then discards the set, as onDestroy does.
 * From then on isDestroyed is true, and addCallback fires any new callback at once instead of
 * storing it. Binding hands out a ServiceBinder that carries this instance.
 */
package com.lanberen.hlplib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseService extends Service {
	/**
	 * Raw set of ServiceCallback; null both before onCreate and after runCallbacks or onDestroy.
	 */
	private Set callbacks;
	private boolean bound;

	@Override
	public void onCreate() {
		super.onCreate();
		callbacks = new HashSet();
	}

	@Override
	public void onDestroy() {
		callbacks = null;
		super.onDestroy();
	}

	@Override
	public final IBinder onBind(Intent intent) {
		bound = true;
		onBound(intent);
		// A new binder is made on each bind, and every one points at this service.
		return new ServiceBinder(this);
	}

	@Override
	public final void onRebind(Intent i) {
		super.onRebind(i);
		bound = true;
		onBound(i);
	}

	@SuppressWarnings("unused")
	public void onBound(Intent i) {
		
	}

	@SuppressWarnings("unused")
	public void onUnbound(Intent i) {
		
	}

	@Override
	public final boolean onUnbind(Intent i) {
		bound = false;
		onUnbound(i);
		// Returning true makes the system call onRebind, not onBind, when clients bind again
		// later.
		return true;
	}

	public void addCallback(ServiceCallback callback) {
		if(callback != null) {
			// A callback added after the callbacks have run is fired at once so it is not missed.
			if(isDestroyed()) {
				callback.onReady();
			} else {
				callbacks.add(callback);
			}
		}
	}
	
	public void removeCallback(ServiceCallback callback) {
		if(callback != null && !isDestroyed()) {
			callbacks.remove(callback);
		}
	}

	public boolean isDestroyed() {
		return callbacks == null;
	}

	public void runCallbacks() {
		if(!isDestroyed()) {
			// The field is nulled before the loop so a callback that adds or removes callbacks
			// sees the destroyed state instead of changing the set being iterated.
			final Set oldMap = callbacks;
			callbacks = null;
			for(Object o : oldMap)
				((ServiceCallback)o).onReady();
		}
	}
	
	public boolean isBound() {
		return bound;
	}
}
