package com.lanberen.hlplib.net.request;

/**
 * Do HTTP POST request
 * <p/>
 * The POST method is used to request that the origin server accept the entity
 * enclosed in the request as a new subordinate of the resource identified by
 * the Request-URI in the Request- Line.
 */
public class HttpPost extends HttpEntityRequest {
	public HttpPost(final String url) {
		// The body comes from setEntity. Without one, execute sends no output.
		super(url, "POST", true);
	}
}
