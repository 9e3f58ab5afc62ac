/*
 * Builds an application/x-www-form-urlencoded body from NameValuePair items. Each name and value
 * is URL-encoded in the chosen charset, and the pairs are joined as name=value separated by '&'.
 * The resulting string becomes the byte payload that HttpStringEntity stores and writes.
 */
package com.lanberen.hlplib.net.entity;

import com.lanberen.hlplib.net.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;

/**
 * An object that represents <code>application/x-www-form-urlencoded</code> form
 * content/payload
 */
public class HttpUrlEncodedFormEntity extends HttpStringEntity {

	public static final String CONTENT_TYPE = "application/x-www-form-urlencoded";

	public HttpUrlEncodedFormEntity(final Collection pairs, final String encoding)
			throws UnsupportedEncodingException {
		super(encode(pairs, encoding), encoding);
	}

	public HttpUrlEncodedFormEntity(final Collection pairs)
			throws UnsupportedEncodingException {
		this(pairs, null);
	}

	private static String encode(final Collection pairs, String encoding)
			throws UnsupportedEncodingException {
		// The UTF-8 default is repeated here because encode runs before the superclass constructor
		// can apply its own.
		if (encoding == null) {
			encoding = "UTF-8";
		}

		final StringBuilder sb = new StringBuilder();
		// Each element must be a NameValuePair or the cast throws ClassCastException, and an empty
		// collection gives an empty body. Example: (a, "1 2") and (b, "x&y") give a=1+2&b=x%26y.
		for (Object pair1 : pairs) {
			final NameValuePair pair = (NameValuePair) pair1;
			if (sb.length() > 0) {
				sb.append('&');
			}

			sb.append(URLEncoder.encode(pair.getName(), encoding));
			sb.append('=');
			sb.append(URLEncoder.encode(pair.getValue(), encoding));
		}

		return sb.toString();
	}

	@Override
	public String getContentType() {
		return CONTENT_TYPE;
	}
}
