/*
 * Checked exception for an unexpected reply. Its details are held in a ResponseFormatDataException
 * cause, which the constructor installs.
 */
package ru.pelraro.mymusic.api.request.mw;

import com.lanberen.hlplib.net.request.HttpResponse;

public class ResponseFormatException extends Exception {
    public ResponseFormatException(final int statusCode, final String content) {
        super("Wrong response with status " + statusCode, new ResponseFormatDataException(statusCode, content));
    }

    public void setResponse(final HttpResponse response) {
        // The cast holds because the constructor always installs this cause type.
        final ResponseFormatDataException cause = (ResponseFormatDataException)getCause();
        cause.setResponse(response);
    }
}
