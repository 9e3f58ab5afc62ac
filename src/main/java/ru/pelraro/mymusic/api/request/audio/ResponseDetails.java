/*
 * Carries the status, body and selected headers of an unexpected HTTP response as a Throwable so
 * it can serve as an exception cause. readHeaders fills the optional header fields, and getMessage
 * joins whatever is set into one line.
 */
package ru.pelraro.mymusic.api.request.audio;

import com.lanberen.hlplib.http.params.Param;
import com.lanberen.hlplib.http.request.Response;

class ResponseDetails extends Throwable {

    private final int statusCode;
    private final String content;

    private String location;
    private String contentType;
    private String proxyAuthorization;

    public ResponseDetails(int statusCode, String content) {
        this.statusCode = statusCode;
        this.content = content;
    }

    @Override
    public String getMessage() {
        // Example: status 500 with Content-Type text/html and body "err" gives "status=500;
        // contentType=text/html; content=err; "; null parts are skipped.
        StringBuilder sb = new StringBuilder();
        sb.append("status=").append(statusCode).append("; ");
        if (location != null) {
            sb.append("location=").append(location).append("; ");
        }
        if (contentType != null) {
            sb.append("contentType=").append(contentType).append("; ");
        }
        if (proxyAuthorization != null) {
            sb.append("proxyAuthorization=").append(proxyAuthorization).append("; ");
        }
        if (content != null) {
            sb.append("content=").append(content).append("; ");
        }
        return sb.toString();
    }

    public void readHeaders(Response response) {
        for (Param param : response.getHeaders().getAll()) {
            // If a header occurs more than once, the last matching value is kept.
            if (param.matches("Location")) {
                this.location = param.getValue();
            } else if (param.matches("Content-Type")) {
                this.contentType = param.getValue();
            } else if (param.matches("Proxy-Authorization")) {
                this.proxyAuthorization = param.getValue();
            }
        }
    }
}
