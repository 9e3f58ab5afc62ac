package com.lanberen.hlplib.http.request;

import com.lanberen.hlplib.http.params.ParamList;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Represents the server response. You should call {@link #disconnect()} on
 * the instance of response as soon as you no longer need it. Alternatively,
 * you may use {@link Request#disconnectAll()} to disconnect all pending
 * connections of the request at once.
 *
 */
public final class Response {

    private final HttpURLConnection connection;
    private final Request request;
    private final ParamList headers;

    /**
     * Registers the connection so that Request.disconnectAll can reach it, then copies the headers
     * once, one Param per value. Throws IOException if the request was already aborted.
     */
    Response(HttpURLConnection connection, Request request)
            throws IOException {
        this.connection = connection;
        this.request = request;
        headers = new ParamList();
        // This re-registers the connection that execute unregistered just before creating this
        // response, so that disconnectAll can cut the wait for the reply below.
        request.register(this.connection);

        // Reading the header fields waits for the server reply. The map may contain a null key for
        // the status line, which becomes a Param with a null name.
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        if (headerFields != null) {
            for (Map.Entry<String, List<String>> field : headerFields.entrySet())
                headers.addAllNamed(field.getKey(), field.getValue());
        }
    }

    /**
     * Unregisters the connection from its request when this response is
     * collected.
     */
    @Override
    protected void finalize() throws Throwable {
        // Covers responses that are dropped without disconnect, so their connection leaves the
        // request's set.
        request.unregister(connection);
        super.finalize();
    }

    /**
     * Disconnects this response and unregisters its connection from the
     * request.
     */
    public void disconnect() {
        request.unregister(connection);
        connection.disconnect();
    }

    /**
     * Gets the request corresponding to this response.
     */
    public Request getRequest() {
        return request;
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    public String getResponseMessage() throws IOException {
        return connection.getResponseMessage();
    }

    public int getContentLength() {
        return connection.getContentLength();
    }

    public String getContentType() {
        return connection.getContentType();
    }

    public String getContentEncoding() {
        return connection.getContentEncoding();
    }

    /**
     * Codes of 400 and above read from the error stream, which may be null when the server sent no
     * body.
     */
    public InputStream getInputStream() throws IOException {
        int responseCode = getResponseCode();
        if (responseCode >= 400)
            return connection.getErrorStream();
        else
            return connection.getInputStream();
    }

    public ParamList getHeaders() {
        return headers;
    }

}
