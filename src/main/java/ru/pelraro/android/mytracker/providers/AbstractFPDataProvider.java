/*
 * Base for data providers that supplies no-op storeData and putDataToMap defaults plus a guarded
 * map-insert helper for subclasses.
 */
package ru.pelraro.android.mytracker.providers;

import android.content.Context;

import java.util.Map;

public abstract class AbstractFPDataProvider implements FPDataProvider {
    public void storeData(Context context) {
    }

    public void putDataToMap(Map params) {
    }

    /**
     * Puts the pair only when the key is non-null and non-empty and the value is non-null; an
     * empty value is still stored. Returns whether it put.
     */
    protected boolean addParam(Map params, String key, String value) {
        boolean result = false;
        if ((key != null) && !key.equals("") && (value != null)) {
            params.put(key, value);
            result = true;
        }
        return result;
    }
}
