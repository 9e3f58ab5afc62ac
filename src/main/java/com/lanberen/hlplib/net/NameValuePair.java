package com.lanberen.hlplib.net;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An object that represents name value pair such as HTTP POST form parameter:
 * name=value
 */
public class NameValuePair {
	private String mName;
	private String mValue;

	/**
	 * Constructs new an empty pair
	 */
	public NameValuePair() {
	}

	/**
	 * Constructs new pair with specified name and value parts
	 * 
	 * @param name
	 *            Name part
	 * @param value
	 *            Value part
	 */
	public NameValuePair(final String name, final String value) {
		mName = name;
		mValue = value;
	}

	/**
	 * Converts key value pairs to collection of new NameValuePair objects
	 * 
	 * @param keyValuePairs
	 *            key value pairs (for example {name1, value1, name2, value2}).
	 *            Array size must be even
	 * @return New collection of NameValuePair objects
	 */
	public static Collection makeCollection(final String... keyValuePairs) {
		// An odd count is rejected before anything is built. An empty array passes and yields an
		// empty list.
		if ((keyValuePairs.length % 2) != 0)
			throw new RuntimeException("Number of parameters must be even");

		// Capacity is one entry per pair. For example, 6 strings give 3 pairs.
		final List pairs = new ArrayList(keyValuePairs.length / 2);
		for (int i = 0; i < keyValuePairs.length; i += 2) {
			final String name = keyValuePairs[i];
			// Because the length is even, i + 1 always stays within the array.
			final String value = keyValuePairs[i + 1];

			pairs.add(new NameValuePair(name, value));
		}

		return pairs;
	}

	/**
	 * @return The name part of this pair
	 */
	public String getName() {
		return mName;
	}

	/**
	 * @param name
	 *            The new name
	 */
	public void setName(final String name) {
		mName = name;
	}

	/**
	 * @return The value part of this pair
	 */
	public String getValue() {
		return mValue;
	}

	/**
	 * @param value
	 *            The new value
	 */
	public void setValue(final String value) {
		mValue = value;
	}
}
