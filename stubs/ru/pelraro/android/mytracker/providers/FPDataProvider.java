// Part of the stand-in for the maker's tracking SDK (myTracker): a missing SDK class with only the members the present SDK files call.
package ru.pelraro.android.mytracker.providers;

import android.content.Context;

import java.util.Map;

/**
 * A source of tracker data: collects it, stores it and puts it into a request's parameter map.
 */
public interface FPDataProvider {

	void collectData(Context context);

	void storeData(Context context);

	void putDataToMap(Map params);
}
