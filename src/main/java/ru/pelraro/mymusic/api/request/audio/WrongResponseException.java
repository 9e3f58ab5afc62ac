/*
 * Exception for an unexpected HTTP status whose cause is a ResponseDetails, so headers read later
 * through readHeaders appear in the cause's message.
 */
package ru.pelraro.mymusic.api.request.audio;

import com.lanberen.hlplib.http.request.Response;

public class WrongResponseException extends Exception {

    public WrongResponseException(int statusCode, String response) {
        super("Wrong response with status " + statusCode, new ResponseDetails(statusCode, response));
    }

    public void readHeaders(Response response) {
        ((ResponseDetails)getCause()).readHeaders(response);
    }
}
