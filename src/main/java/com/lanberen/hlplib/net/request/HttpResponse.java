/*
 * Wraps a connection after HttpUriRequest.execute has sent the request, and exposes the status,
 * headers and body stream. The constructor copies the connection's header fields into HttpHeaders
 * and registers the connection with its request again. Because of that, abort on the request still
 * disconnects it until release or finalization unregisters it.
 */
package com.lanberen.hlplib.net.request;

import com.lanberen.hlplib.net.header.HttpHeaders;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public final class HttpResponse {
	private final HttpURLConnection mConnection;

	private final HttpUriRequest mRequest;
	private final HttpHeaders mHeaders;

	HttpResponse(final HttpURLConnection connection, final HttpUriRequest request)
			throws IOException {
		mConnection = connection;
		mRequest = request;

		// Read response headers
		mHeaders = new HttpHeaders();
		final Map<String, List<String>> headers = connection.getHeaderFields();
		if (headers != null) {
			for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
				mHeaders.addAll(entry.getKey(), entry.getValue());
			}
		}

		// If the request was aborted in the meantime, attach throws IOException and construction
		// fails. The catch in execute then disconnects the connection.
		mRequest.attach(mConnection);
	}

	@Override
	protected void finalize() throws Throwable {
		mRequest.detach(mConnection);
		super.finalize();
	}

	/**
	 * release both unregisters and disconnects, while finalize only unregisters.
	 */
	public void release() {
		mRequest.detach(mConnection);
		mConnection.disconnect();
	}

	public HttpUriRequest getRequest() {
		return mRequest;
	}

	public int getResponseCode() throws IOException {
		return mConnection.getResponseCode();
	}

	public String getResponseMessage() throws IOException {
		return mConnection.getResponseMessage();
	}

	public int getContentLength() {
		return mConnection.getContentLength();
	}

	public String getContentType() {
		return mConnection.getContentType();
	}

	public String getContentEncoding() {
		return mConnection.getContentEncoding();
	}

	public InputStream getContent() throws IOException {
		// Determine whether we're reading the error stream or the input stream
		InputStream in;
		final int status = getResponseCode();
		// For status 400 and above the body comes from getErrorStream, because getInputStream
		// throws for such codes. getErrorStream can return null when the server sent no body.
		if (status >= 400) {
			in = mConnection.getErrorStream();
		} else {
			in = mConnection.getInputStream();
		}

		return in;
	}

	public HttpHeaders getHeaders() {
		return mHeaders;
	}
}
