/*
 * An API call: getRequest is called again on each full retry, and the tag groups requests for
 * cancel and hasRequest.
 */
package com.lanberen.hlplib.api;

import android.content.Context;

import com.lanberen.hlplib.http.HttpRequest;
import com.lanberen.hlplib.http.ResponseHandler;

public interface Request<T> {
    public Object getTag();

    public HttpRequest getRequest(final Context aContext);

    public ResponseHandler getResponseHandler();


}
