/*
 * Holds a text payload already converted to bytes in one charset, so the reported length always
 * equals the bytes written. Subclasses supply only the content type.
 */
package com.lanberen.hlplib.net.entity;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public abstract class HttpStringEntity implements HttpEntity {
	private final byte[] mData;
	private final String mEncoding;

	public HttpStringEntity(final String contents, String encoding)
			throws UnsupportedEncodingException {
		// A null charset falls back to UTF-8, and that name is also what getContentEncoding
		// reports.
		if (encoding == null) {
			encoding = "UTF-8";
		}

		mData = contents.getBytes(encoding);
		mEncoding = encoding;
	}

	@Override
	public long getContentLength() {
		return mData.length;
	}

	@Override
	public String getContentEncoding() {
		return mEncoding;
	}

	@Override
	public void write(final OutputStream out) throws IOException {
		out.write(mData);
	}
}
