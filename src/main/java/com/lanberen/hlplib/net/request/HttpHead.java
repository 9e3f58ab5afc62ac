package com.lanberen.hlplib.net.request;

/**
 * Do HTTP HEAD request
 * <p/>
 * The HEAD method is identical to GET except that the server MUST NOT return a
 * message-body in the response.
 */
public class HttpHead extends HttpUriRequest {

	public HttpHead(final String url) {
		// doInput stays true so the response code and headers can be read.
		super(url, "HEAD", true);
	}
}
