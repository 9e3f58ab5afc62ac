package com.lanberen.hlplib.net.request;

/**
 * Do HTTP HEAD request
 * <p/>
 * The HEAD method is identical to GET except that the server MUST NOT return a
 * message-body in the response.
 */
public class HttpHead extends HttpUriRequest {

	public HttpHead(final String url) {
		// doInput is false because a HEAD response has no body.
		super(url, "HEAD", false);
	}
}
