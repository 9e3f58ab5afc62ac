package com.lanberen.hlplib.utils;

import java.io.DataInputStream;
import java.io.IOException;

import org.json.JSONException;

import ru.pelraro.mymusic.api.ApiException;
import ru.pelraro.mymusic.api.request.signup.RegistrationException;

/**
 * Implementations build an object from a data stream; the throws clause lets API and registration
 * failures reach callers unchanged.
 */
public interface StreamReader {
    /**
     * Reads the object.
     * @param in the input stream
     * @return the object instance
     * @throws java.io.IOException if stream error occurs
     * @throws org.json.JSONException if JSON format error occurs
     * @throws ru.pelraro.mymusic.api.ApiException if API data error occurs
     * @throws ru.pelraro.mymusic.api.request.signup.RegistrationException if registration API error occurs
     */
    Object read(DataInputStream in) throws IOException, JSONException, ApiException, RegistrationException;
}
