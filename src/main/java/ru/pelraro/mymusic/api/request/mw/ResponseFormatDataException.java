/*
 * Carries the HTTP status and body of a reply that could not be handled, plus three response
 * headers, and renders them into one message string. The constructor takes the status and text.
 * setResponse then copies Location, Content-Type and Proxy-Authorization from the HttpResponse.
 * getMessage rebuilds the string on each call from whatever has been set so far.
 */
package ru.pelraro.mymusic.api.request.mw;

import com.lanberen.hlplib.net.header.HttpHeader;
import com.lanberen.hlplib.net.request.HttpResponse;

import java.util.Collection;

class ResponseFormatDataException extends Throwable {
    private final int mStatusCode;
    private final String mResponseText;
    /**
     * These three stay null until setResponse finds the matching header, and null fields are left
     * out of the message.
     */
    private String mLocation;
    private String mContentType;
    private String mProxyAuthorization;

    public ResponseFormatDataException(final int statusCode, final String responseText) {
        super();
        mStatusCode = statusCode;
        mResponseText = responseText;
    }

    @Override
    public String getMessage() {
        final StringBuilder b = new StringBuilder();
        // For example, this produces "status=500; contentType=text/html; content=...; ". Every
        // part, including the last, ends with "; ".
        b.append("status=").append(mStatusCode).append("; ");
        if (mLocation != null) {
            b.append("location=").append(mLocation).append("; ");
        }
        if (mContentType != null) {
            b.append("contentType=").append(mContentType).append("; ");
        }
        if (mProxyAuthorization != null) {
            // credentials are not exposed in the message
            b.append("proxyAuthorization=").append("***").append("; ");
        }
        if (mResponseText != null) {
            b.append("content=").append(mResponseText).append("; ");
        }
        return b.toString();
    }

    public void setResponse(final HttpResponse response) {
        final Collection<HttpHeader> headers = response.getHeaders().getAll();
        for (final HttpHeader s : headers) {
            // Names are compared through isSameName. If a header repeats, the last value wins.
            if (s.isSameName("Location")) {
                mLocation = s.getValue();
            } else if (s.isSameName("Content-Type")) {
                mContentType = s.getValue();
            } else if (s.isSameName("Proxy-Authorization")) {
                mProxyAuthorization = s.getValue();
            }
        }
    }
}
