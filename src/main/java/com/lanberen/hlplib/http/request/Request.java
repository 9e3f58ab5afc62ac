package com.lanberen.hlplib.http.request;

import com.lanberen.hlplib.http.params.Param;
import com.lanberen.hlplib.http.params.ParamList;
import com.lanberen.hlplib.http.entity.RequestEntity;
import com.lanberen.hlplib.memory.CachePolicyHolder;
import com.lanberen.hlplib.utils.AndroidUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * A lightweight wrapper over the standard HttpURLConnection.
 *
 */
public abstract class Request {

    private final String url;
    private final String method;
    private final boolean doInput;
    private final ParamList params;
    /**
     * Live connections; null means the request has been aborted. Each access checks outside the
     * lock first, then again inside it, because disconnectAll may clear it concurrently.
     */
    private Set connections;
    /**
     * Zero, the default, is passed to HttpURLConnection, where it means no timeout. The same
     * applies to readTimeout.
     */
    private int connectTimeout;
    private int readTimeout;
    /**
     * Defaults to false, so redirects are not followed unless enabled.
     */
    private boolean followRedirects;

    public Request(String url, String method, boolean doInput) {
        this.url = url;
        this.method = method;
        this.doInput = doInput;
        params = new ParamList();
        connections = new HashSet();
    }

    /**
     * Gets the URL this request is supposed to execute against.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Gets the HTTP method (e.g. GET or POST) to use for this request.
     */
    public String getMethod() {
        return method;
    }

    /**
     * Gets the header parameters sent with this request.
     */
    public ParamList getParams() {
        return params;
    }

    /**
     * Gets the current connect timeout in milliseconds.
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Sets the connect timeout value in milliseconds.
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Gets the current read timeout in milliseconds.
     */
    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Sets the read timeout value in milliseconds.
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Checks if automatic following of redirections is enabled for this
     * request.
     */
    public boolean isFollowRedirects() {
        return followRedirects;
    }

    /**
     * Enables/disables automatic following of redirections for this request.
     */
    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    /**
     * Disconnects all pending connections which correspond to this request.
     */
    public void disconnectAll() {
        // The unsynchronized check is a fast exit. The recheck under the lock keeps two callers
        // from disconnecting the same set.
        if (connections == null)
            return;

        synchronized (this) {
            if (connections == null)
                return;

            for (Object connection : connections)
                ((HttpURLConnection) connection).disconnect();
            // Nulling the set aborts the request permanently: later register calls throw and
            // isAborted returns true.
            connections = null;
        }
    }

    /**
     * Checks if this request has been aborted.
     */
    public boolean isAborted() {
        return connections == null;
    }

    /**
     * Executes the request against the URL specified and returns the
     * response. Call {@code disconnect()} on the returned {@code Response}
     * when it is not needed anymore.
     */
    public Response execute() throws IOException {
        // Refuses to start while CachePolicyHolder reports low memory.
        if (CachePolicyHolder.isLowMemory()) {
            throw new RequestAbortedException();
        }

        HttpURLConnection connection;
        try {
            // openConnection does not connect yet. A non-HTTP URL fails the cast instead.
            connection = (HttpURLConnection) new URL(url).openConnection();
        } catch (ClassCastException e) {
            throw new RuntimeException("Only HTTP connections are supported");
        }

        try {
            // Registering first lets disconnectAll cut the connection while the body is being set
            // up and written. It throws if the request is already aborted.
            register(connection);

            try {
                RequestEntity entity;
                if (this instanceof EntityRequest)
                    entity = ((EntityRequest) this).getEntity();
                else
                    entity = null;

                connection.setDoInput(doInput);
                connection.setDoOutput(entity != null);
                connection.setRequestMethod(method);
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                connection.setInstanceFollowRedirects(followRedirects);

                // Entity headers are added before the user params. A param with the same name
                // replaces them, because setRequestProperty overwrites.
                if (entity != null) {
                    String type = entity.getContentType();
                    if (type != null)
                        connection.addRequestProperty("Content-Type", type);
                    long length = entity.getContentLength();
                    // A negative length means unknown, so Content-Length is left out.
                    if (length >= 0L) {
                        connection.addRequestProperty("Content-Length",
                                Long.toString(length));
                    }
                    String encoding = entity.getContentEncoding();
                    if (encoding != null)
                        connection.addRequestProperty("Content-Encoding",
                                encoding);
                }

                for (Object param0 : params.getAll()) {
                    Param param = (Param) param0;
                    connection.setRequestProperty(param.getName(), param.getValue());
                }

                // Every request property must be set before this call, because HttpURLConnection
                // rejects changes after connecting.
                connection.connect();

                if (entity != null) {
                    // The buffer lets writeTo write in small pieces; the flush before close pushes
                    // out what remains.
                    OutputStream outputStream = new BufferedOutputStream(
                            connection.getOutputStream());
                    try {
                        entity.writeTo(outputStream);
                        outputStream.flush();
                    } finally {
                        AndroidUtils.closeQuietly(outputStream);
                    }
                }
            } finally {
                // Unregistered before Response registers it again. The set holds the connection
                // only while execute runs and while the Response is alive.
                unregister(connection);
            }

            // If an abort happens between unregister and here, the Response constructor throws.
            return new Response(connection, this);
        } catch (Exception e) {
            // Any failure, including an abort, closes the connection before the exception is
            // rethrown.
            connection.disconnect();
            throw e;
        }
    }

    /**
     * Throws a plain IOException, not RequestAbortedException, so callers catching only the latter
     * will miss it.
     */
    void register(HttpURLConnection connection) throws IOException {
        if (connections != null) {
            synchronized (this) {
                if (connections != null) {
                    connections.add(connection);
                    return;
                }
            }
        }

        throw new IOException("Request aborted");
    }

    /**
     * Does nothing once the request is aborted, because the set is gone.
     */
    void unregister(HttpURLConnection connection) {
        if (connections != null) {
            synchronized (this) {
                if (connections != null) {
                    connections.remove(connection);
                }
            }
        }
    }

}
