/*
 * An ordered list of HttpHeader objects that allows repeated names. It is used both for headers a
 * request sends and for headers copied from a response. Lookups by name scan in insertion order
 * and compare names case-insensitively through HttpHeader.isSameName.
 */
package com.lanberen.hlplib.net.header;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HttpHeaders {
	private final List mHeaders;

	public HttpHeaders() {
		mHeaders = new ArrayList();
	}

	public void add(final HttpHeader header) {
		mHeaders.add(header);
	}

	public HttpHeader add(final String name, final String value) {
		final HttpHeader header = new HttpHeader(name, value);
		mHeaders.add(header);

		return header;
	}

	public void addAll(final Collection headers) {
		mHeaders.addAll(headers);
	}

	/**
	 * Adds one header per value under the same name, in the collection's iteration order. Each
	 * value must be a String.
	 */
	public void addAll(final String headerName, final Collection headerValues) {
		final Iterator it = headerValues.iterator();
		while (it.hasNext()) {
			final String value = (String) it.next();
			add(headerName, value);
		}
	}

	public HttpHeader remove(final int index) {
		return (HttpHeader) mHeaders.remove(index);
	}

	public int size() {
		return mHeaders.size();
	}

	public boolean isEmpty() {
		return mHeaders.isEmpty();
	}

	public HttpHeader get(final int index) {
		return (HttpHeader) mHeaders.get(index);
	}

	/**
	 * The earliest added match wins, and null means no header has that name.
	 */
	public HttpHeader getFirst(final String headerName) {
		for (Object mHeader : mHeaders) {
			final HttpHeader header = (HttpHeader) mHeader;
			if (header.isSameName(headerName)) {
				return header;
			}
		}

		return null;
	}

	/**
	 * Returns null rather than an empty collection when nothing matches, so callers must check for
	 * null.
	 */
	public Collection getAll(final String headerName) {
		Collection result = null;
		for (Object mHeader : mHeaders) {
			final HttpHeader header = (HttpHeader) mHeader;
			if (header.isSameName(headerName)) {
				if (result == null) {
					result = new ArrayList(1);
				}

				result.add(header);
			}
		}

		return result;
	}

	public Collection getAll() {
		// The view is read-only but live, so later adds show through it.
		return Collections.unmodifiableCollection(mHeaders);
	}
}
