/*
 * Defines how a raw HTTP response becomes a result, either from a live response or by rebuilding
 * it from a cached data stream. Implementations may report progress through the listener and
 * signal outcomes by throwing checked exceptions.
 */
package com.lanberen.hlplib.http;

import android.content.Context;

import com.lanberen.hlplib.api.FullRetryException;
import com.lanberen.hlplib.net.request.HttpResponse;

import java.io.DataInputStream;
import java.io.IOException;

import org.json.JSONException;

import ru.pelraro.mymusic.api.InvalidResponseFormatException;
import ru.pelraro.mymusic.api.request.auth.AuthException;
import ru.pelraro.mymusic.api.request.mail.UserSignupException;
import ru.pelraro.mymusic.api.request.mw.MwApiException;
import ru.pelraro.mymusic.api.request.mw.ResponseFormatException;
import ru.pelraro.mymusic.api.request.o2auth.O2AuthException;

public interface HttpResponseHandler {

    /**
     * Outcomes such as an unchanged resource or a request that must not be retried arrive as
     * exceptions, not as return values.
     */
    HttpResult handleResponse(Context context, HttpResponse response, OnHttpProgressListener listener) throws FullRetryException,
            DoNotRetryException, NotModifiedException, IOException, JSONException, InvalidResponseFormatException,
            AuthException, UserSignupException, MwApiException, ResponseFormatException, O2AuthException;

    /**
     * Rebuilds a result from a cache stream instead of a live response, so it must read fields in
     * the order they were written.
     */
    Object readFromCache(Context context, DataInputStream in) throws IOException, JSONException, InvalidResponseFormatException, UserSignupException;
}
