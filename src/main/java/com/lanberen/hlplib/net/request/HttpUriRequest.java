/*
 * Configures and runs one HTTP request over HttpURLConnection. execute opens a connection from the
 * stored URL, applies the method, timeouts and headers, writes any entity body, then hands the
 * connection to a new HttpResponse. mConnections tracks connections in use so that abort, possibly
 * called from another thread, can disconnect them. abort sets it to null, which marks the request
 * aborted for good, and attach then refuses further connections.
 */
package com.lanberen.hlplib.net.request;

import com.lanberen.hlplib.config.Configuration;
import com.lanberen.hlplib.net.entity.HttpEntity;
import com.lanberen.hlplib.net.header.HttpHeader;
import com.lanberen.hlplib.net.header.HttpHeaders;
import com.lanberen.hlplib.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class HttpUriRequest {
	private final String mUrl;
	private final String mMethodName;
	private final boolean mDoInput;
	private final HttpHeaders mHeaders;
	/**
	 * Zero, the default, means HttpURLConnection waits without a timeout, and the same holds for
	 * the read timeout.
	 */
	private int mConnectTimeout;
	private int mReadTimeout;
	/**
	 * Defaults to false, so redirects are returned as responses unless this is set.
	 */
	private boolean mFollowRedirects;

	/**
	 * Not final because abort clears it to null. attach and detach copy it to a local before
	 * taking the lock.
	 */
	private Set mConnections;

	public HttpUriRequest(final String url, final String methodName,
			final boolean doInput) {
		mUrl = url;
		mMethodName = methodName;
		mDoInput = doInput;

		mHeaders = new HttpHeaders();
		mConnections = new HashSet();
	}

	public String getUrl() {
		return mUrl;
	}

	public String getMethodName() {
		return mMethodName;
	}

	public HttpHeaders getHeaders() {
		return mHeaders;
	}

	public int getConnectTimeout() {
		return mConnectTimeout;
	}

	@SuppressWarnings({"UnusedDeclaration"})
	public void setConnectTimeout(final int connectTimeout) {
		mConnectTimeout = connectTimeout;
	}

	public int getReadTimeout() {
		return mReadTimeout;
	}

	public void setReadTimeout(final int readTimeout) {
		mReadTimeout = readTimeout;
	}

	public boolean isFollowRedirects() {
		return mFollowRedirects;
	}

	public void setFollowRedirects(final boolean followRedirects) {
		mFollowRedirects = followRedirects;
	}

	public void abort() {
		if (mConnections != null) {
			// The check is repeated inside the lock so that two concurrent aborts cannot both
			// iterate the set; the second one finds null and does nothing.
			synchronized (this) {
				if (mConnections != null) {
					final Iterator it = mConnections.iterator();
					while (it.hasNext()) {
						final HttpURLConnection connection = (HttpURLConnection) it
								.next();
						connection.disconnect();
					}

					mConnections = null;
				}
			}
		}
	}

	public boolean isAborted() {
		return (mConnections == null);
	}

	public HttpResponse execute() throws IOException {
		// Checked before anything is opened. The exception is an IOException, so callers treat it
		// like a network failure.
		if (Configuration.isNetworkingDisabled()) {
			throw new NetworkingDisabledException();
		}

		final URL url = new URL(mUrl);
		final HttpURLConnection connection;
		try {
			connection = (HttpURLConnection) url.openConnection();
		} catch (ClassCastException ex) {
			// openConnection gives a non-HTTP connection type for schemes such as file, and the
			// failed cast is what rejects them.
			throw new RuntimeException("Only HTTP connections are supported");
		}

		try {
			// Registering before connecting lets abort cut off a connect or upload in progress. If
			// the request is already aborted, attach throws and the outer catch disconnects.
			attach(connection);

			try {
				final HttpEntity entity;
				if (this instanceof HttpEntityRequest) {
					entity = ((HttpEntityRequest) this).getEntity();
				} else {
					entity = null;
				}

				// Prepare connection
				connection.setDoInput(mDoInput);
				// Output is enabled only when there is a body, so GET and HEAD send none.
				connection.setDoOutput(entity != null);
				connection.setRequestMethod(mMethodName);
				connection.setConnectTimeout(mConnectTimeout);
				connection.setReadTimeout(mReadTimeout);
				connection.setInstanceFollowRedirects(mFollowRedirects);

				// Adjust headers with entity length
				if (entity != null) {
					final String contentType = entity.getContentType();
					if (contentType != null) {
						// These use addRequestProperty, but the header loop below uses
						// setRequestProperty. A user header with the same name therefore replaces
						// the entity-derived value, and a later user header replaces an earlier
						// one.
						connection.addRequestProperty("Content-Type", contentType);
					}

					final long length = entity.getContentLength();
					// A negative length, such as -1, means unknown, so Content-Length is left out.
					if (length >= 0) {
						connection.addRequestProperty("Content-Length",
								Long.toString(length));
					}

					final String contentEncoding = entity.getContentEncoding();
					if (contentEncoding != null) {
						connection.addRequestProperty("Content-Encoding",
								contentEncoding);
					}
				}

				// Write request headers
				final Iterator it = mHeaders.getAll().iterator();
				while (it.hasNext()) {
					final HttpHeader header = (HttpHeader) it.next();
					connection.setRequestProperty(header.getName(), header.getValue());
				}

				// Connect to server
				connection.connect();

				// Write entity data (request payload)
				if (entity != null) {
					// The body is written after connect, and the stream is closed in finally even
					// when entity.write fails.
					final OutputStream out = new BufferedOutputStream(connection.getOutputStream());
					try {
						entity.write(out);
						out.flush();
					} finally {
						Utils.closeCloseable(out);
					}
				}
			} finally {
				// The response attaches the connection again on its own
				detach(connection);
			}

			// Wrap connection with HTTP response object
			return new HttpResponse(connection, this);
		} catch (Exception ex) {
			// Any failure, including one from the HttpResponse constructor, disconnects the
			// connection before the exception is passed on.
			connection.disconnect();
			// rethrow always throws, so this throw is never reached; it only ends this path of the
			// method.
			throw rethrow(ex);
		}
	}

	/**
	 * Adds the connection under the lock unless abort has cleared the set. Otherwise it throws
	 * IOException so the caller stops using an aborted request.
	 */
	void attach(final HttpURLConnection connection) throws IOException {
		final Set connections = mConnections;
		if (connections != null) {
			synchronized (this) {
				if (mConnections != null) {
					connections.add(connection);
					return;
				}
			}
		}

		throw new IOException("Request aborted");
	}

	/**
	 * Does nothing once the request is aborted, since abort has already disconnected everything it
	 * held.
	 */
	void detach(final HttpURLConnection connection) {
		final Set connections = mConnections;
		if (connections != null) {
			synchronized (this) {
				if (mConnections != null) {
					connections.remove(connection);
				}
			}
		}
	}

	@SuppressWarnings({"unchecked"})
	private static <T extends Throwable> RuntimeException rethrow(final Throwable ex) throws T {
		throw (T) ex;
	}
}
