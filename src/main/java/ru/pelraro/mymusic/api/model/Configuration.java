/*
 * Feature settings read from a JSON object, where keys that are absent or malformed fall back to
 * defaults instead of failing the parse.
 */
package ru.pelraro.mymusic.api.model;

import org.json.JSONObject;

public class Configuration {

    public boolean ringtoneEnabled;
    public int offlineLimit;
    public long offlineLimitPeriod;
    public boolean okEnabled;

    @Override
    public String toString() {
        return "Configuration{" +
                "isRingtoneFeatureEnabled=" + ringtoneEnabled +
                ", offlineLimit=" + offlineLimit +
                ", offlineLimitPeriod=" + offlineLimitPeriod +
                ", isOkEnabled=" + okEnabled +
                '}';
    }

    public static Configuration parse(JSONObject json) {
        Configuration config = new Configuration();
        try {
            // optInt returns 0 for a missing or non-numeric key, so the flag is true only for
            // exactly 1; for example, "show_ringtone": 2 gives false.
            config.ringtoneEnabled = json.optInt("show_ringtone") == 1;
            config.offlineLimit = json.optInt("offline_limit");
            config.offlineLimitPeriod = json.optLong("offline_limit_period");
            config.okEnabled = json.optInt("ok_enabled") == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }
}
