package com.lanberen.hlplib.api;

import android.content.Context;

import com.lanberen.hlplib.http.HttpRequest;
import com.lanberen.hlplib.http.HttpResponseHandler;

/**
 * getRequest is called again on each full retry, and its tag is used by cancel and hasRequest.
 */
public interface Request {
    public Object getTag();

    public HttpRequest getRequest(final Context aContext);

    public HttpResponseHandler getResponseHandler();


}
