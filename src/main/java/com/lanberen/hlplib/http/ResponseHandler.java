/*
 * Pluggable parser used by HttpExecutor for both cache hits and live responses. readCache rebuilds
 * a value from a stored stream. handleResponse turns a network Response into a ParsedResult, or
 * into null to return null and skip caching. HttpExecutor disconnects the Response after
 * handleResponse returns or throws. Throwing the unchecked RetryException makes HttpExecutor
 * re-execute the request without using up a retry. WrappedRequestException bypasses the timeout
 * retry path.
 */
package com.lanberen.hlplib.http;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;

import org.json.JSONException;

import com.lanberen.hlplib.api.FullRetryException;
import com.lanberen.hlplib.http.request.Response;
import com.lanberen.hlplib.loader.LoaderException;

import ru.pelraro.mymusic.api.ApiException;
import ru.pelraro.mymusic.api.request.audio.ApiErrorException;
import ru.pelraro.mymusic.api.request.audio.WrongResponseException;
import ru.pelraro.mymusic.api.request.auth.AuthException;
import ru.pelraro.mymusic.api.request.mail.UserSignupException;
import ru.pelraro.mymusic.api.request.mw.MwApiException;
import ru.pelraro.mymusic.api.request.mw.ResponseFormatException;
import ru.pelraro.mymusic.api.request.o2.O2AuthException;
import ru.pelraro.mymusic.api.request.signup.RegistrationException;

public interface ResponseHandler {

    Object readCache(Context context, DataInputStream stream)
            throws IOException, JSONException, ApiException, RegistrationException;

    ParsedResult handleResponse(Context context, Response in, ProgressListener2 progressListener)
            throws LoaderException, WrappedRequestException, ResponseException, IOException, JSONException,
            ApiException, AuthException, RegistrationException,
            O2AuthException, ApiErrorException, WrongResponseException, NotModifiedException,
            ru.pelraro.mymusic.api.request.o2auth.O2AuthException, FullRetryException, DoNotRetryException,
            MwApiException, ResponseFormatException, UserSignupException;
}
