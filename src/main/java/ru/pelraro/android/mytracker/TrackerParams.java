/*
 * Holds one tracker's id, its custom parameters, a set of tracking switches and a launch timeout,
 * and writes them into a JSONBuilder. The flag and timeout accessors are synchronized, so a value
 * set on one thread is seen by the others. putDataToBuilder writes the app id, then the
 * non-default settings, then the custom parameters.
 */
package ru.pelraro.android.mytracker;

import ru.pelraro.android.mytracker.builders.JSONBuilder;
import ru.pelraro.android.mytracker.providers.CustomParamsDataProvider;

public final class TrackerParams {

	public static final int DEFAULT_LAUNCH_TIMEOUT_SEC = 30;
	/**
	 * Two hours in seconds, 7200.
	 */
	public static final int MAX_LAUNCH_TIMEOUT_SEC = 3600 * 2;

	private final String id;
	private final CustomParamsDataProvider customParams;
	private int launchTimeout;

	private boolean isTrackingLaunchEnabled = true;
	private boolean isTrackingAppsEnabled = true;
	private boolean isTrackingPreinstallsEnabled = true;
	private boolean isTrackingLocationEnabled = true;

	/**
	 * The timeout starts at the default of 30 seconds and every tracking flag starts enabled.
	 */
	TrackerParams(String id) {
		this.id = id;
		customParams = new CustomParamsDataProvider();
		launchTimeout = DEFAULT_LAUNCH_TIMEOUT_SEC;
	}

	public String getId() {
		return id;
	}

	public synchronized boolean isTrackingLaunchEnabled() {
		return isTrackingLaunchEnabled;
	}

	public synchronized void setTrackingLaunchEnabled(boolean isTrackingLaunchEnabled) {
		this.isTrackingLaunchEnabled = isTrackingLaunchEnabled;
	}

	public CustomParamsDataProvider getCustomParams() {
		return customParams;
	}

	public synchronized boolean isTrackingAppsEnabled() {
		return isTrackingAppsEnabled;
	}

	public synchronized void setTrackingAppsEnabled(boolean isTrackingAppsEnabled) {
		this.isTrackingAppsEnabled = isTrackingAppsEnabled;
	}

	public synchronized boolean isTrackingPreinstallsEnabled() {
		return isTrackingPreinstallsEnabled;
	}

	public synchronized void setTrackingPreinstallsEnabled(boolean isTrackingPreinstallsEnabled) {
		this.isTrackingPreinstallsEnabled = isTrackingPreinstallsEnabled;
	}

	public synchronized boolean isTrackingLocationEnabled() {
		return isTrackingLocationEnabled;
	}

	public synchronized void setTrackingLocationEnabled(boolean isTrackingLocationEnabled) {
		this.isTrackingLocationEnabled = isTrackingLocationEnabled;
	}

	/**
	 * Устанавливает таймаут запуска, ограничивая его диапазоном
	 * от DEFAULT_LAUNCH_TIMEOUT_SEC до MAX_LAUNCH_TIMEOUT_SEC.
	 *
	 * @param launchTimeout
	 */
	public synchronized void setLaunchTimeout(int launchTimeout) {
		// Worked examples: 10 becomes 30, 10000 becomes 7200, and 600 is kept as is.
		if (launchTimeout > MAX_LAUNCH_TIMEOUT_SEC) {
			launchTimeout = MAX_LAUNCH_TIMEOUT_SEC;
		} else if (launchTimeout < DEFAULT_LAUNCH_TIMEOUT_SEC) {
			launchTimeout = DEFAULT_LAUNCH_TIMEOUT_SEC;
		}

		this.launchTimeout = launchTimeout;
	}

	public synchronized int getLaunchTimeout() {
		return launchTimeout;
	}

	/**
	 * Записывает в builder только настройки, отличающиеся от значений по умолчанию.
	 * @param builder
	 */
	public void putSettingsToBuilder(JSONBuilder builder) {
		// A timeout of exactly 30 or a flag that is still true adds nothing, and this method never
		// writes the apps or preinstalls flags.
		if (launchTimeout != DEFAULT_LAUNCH_TIMEOUT_SEC) {
			builder.putSettingsLaunchTimeoutSec(launchTimeout);
		}
		if (!isTrackingLocationEnabled) {
			builder.putSettingsTrackLocationDisabled();
		}
		if (!isTrackingLaunchEnabled) {
			builder.putSettingsTrackingLaunchDisabled();
		}
	}

	public void putDataToBuilder(JSONBuilder builder) {
		// APP ID
		builder.setAppId(id);

		// Params
		putSettingsToBuilder(builder);
		// The custom parameter provider writes its own entries into the same builder, after the id
		// and settings.
		customParams.putDataToBuilder(builder);
	}
}
