package com.lanberen.hlplib.net.request;

/**
 * Do HTTP GET request
 * <p/>
 * The GET method means retrieve whatever information (in the form of an entity)
 * is identified by the Request-URI. If the Request-URI refers to a data
 * producing process, it is the produced data which shall be returned as the
 * entity in the response and not the source text of the process, unless that
 * text happens to be the output of the process.
 */
public class HttpGet extends HttpUriRequest {
	public HttpGet(final String url) {
		// doInput is true so the response body can be read. There is no entity, so no output is
		// sent.
		super(url, "GET", true);
	}
}
