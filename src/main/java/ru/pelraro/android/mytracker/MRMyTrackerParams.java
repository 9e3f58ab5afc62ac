/*
 * Exposes tracker settings to outside callers as a public facade over one TrackerParams object,
 * passing each getter and setter straight through. Package code builds the facade from an id and
 * can read the wrapped object directly, so both see the same state.
 */
package ru.pelraro.android.mytracker;

import ru.pelraro.android.mytracker.providers.CustomParamsDataProvider;

public final class MRMyTrackerParams {

	/**
	 * Created once in the constructor and never replaced; package code reads settings here.
	 */
	final TrackerParams internalParams;
	
	public String getId() {
		return internalParams.getId();
	}

	public boolean isTrackingLaunchEnabled() {
		return internalParams.isTrackingLaunchEnabled();
	}

	public void setTrackingLaunchEnabled(boolean enabled) {
		internalParams.setTrackingLaunchEnabled(enabled);
	}	

	public boolean isTrackingAppsEnabled() {
		return internalParams.isTrackingAppsEnabled();
	}

	public void setTrackingAppsEnabled(boolean enabled) {
		internalParams.setTrackingAppsEnabled(enabled);
	}

	public boolean isTrackingPreinstallsEnabled() {
		return internalParams.isTrackingPreinstallsEnabled();
	}

	public void setTrackingPreinstallsEnabled(boolean enabled) {
		internalParams.setTrackingPreinstallsEnabled(enabled);
	}
	
	public boolean isTrackingLocationEnabled() {
		return internalParams.isTrackingLocationEnabled();
	}

	public void setTrackingLocationEnabled(boolean enabled) {
		internalParams.setTrackingLocationEnabled(enabled);
	}
	
	public CustomParamsDataProvider getCustomParams() {
		return internalParams.getCustomParams();
	}
	
	/**
	 * Passed through unchanged; any range check on the timeout is left to TrackerParams.
	 */
	public void setLaunchTimeout(int timeout) {
		internalParams.setLaunchTimeout(timeout);
	}

	public int getLaunchTimeout() {
		return internalParams.getLaunchTimeout();
	}
	
	/**
	 * Package-private, so only package code can create params for a given id.
	 */
	MRMyTrackerParams(String id) {
		internalParams = new TrackerParams(id);
	}
}
