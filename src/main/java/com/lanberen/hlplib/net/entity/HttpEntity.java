package com.lanberen.hlplib.net.entity;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Represents entity content/payload for HTTP message
 */
public interface HttpEntity {
	/**
	 * @return Send data MIME type or null to avoid setting this header.
	 *         Example: application/x-www-form-urlencoded
	 */
	String getContentType();

	/**
	 * @return Length of send data or -1 to avoid setting the Content-Length
	 *         header
	 */
	long getContentLength();

	/**
	 * @return Encoding of sent data or null if this is not set
	 */
	String getContentEncoding();

	/**
	 * Writes send data to connection output stream
	 * 
	 * @param out
	 *            Connection output stream
	 * @throws IOException
	 */
	void write(OutputStream out) throws IOException;
}
