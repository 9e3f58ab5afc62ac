/*
 * A header as a name/value pair whose name matching ignores case, through
 * Utils.equalsStringsIgnoreCase.
 */
package com.lanberen.hlplib.net.header;

import com.lanberen.hlplib.net.NameValuePair;
import com.lanberen.hlplib.utils.Utils;

public class HttpHeader extends NameValuePair {

	public HttpHeader() {
	}

	public HttpHeader(final String name, final String value) {
		super(name, value);
	}

	public boolean isSameName(final String name) {
		return Utils.equalsStringsIgnoreCase(getName(), name);
	}
}
