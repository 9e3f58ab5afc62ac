/*
 * Supplies a loader's HTTP request, its response handler, and a key that tag lookups compare
 * against.
 */
package com.lanberen.hlplib.loader;

import android.content.Context;

import com.lanberen.hlplib.http.HttpRequest;
import com.lanberen.hlplib.http.ResponseHandler;

public interface LoaderSource<T> {
	HttpRequest getEngine(Context context);

	ResponseHandler getSource();

	Object getKey();
}
