/*
 * Matches loaders whose key equals the tag, treating two null values as equal through
 * equalsNullable.
 */
package com.lanberen.hlplib.loader;

class TagFilter implements LoaderFilter {
	final LoaderManager owner;
	final Object tag;

	TagFilter(LoaderManager owner, Object tag) {
		this.owner = owner;
		this.tag = tag;
	}

	@Override
	public boolean matches(LoaderSource loader) {
		return owner.equalsNullable(loader.getKey(), tag);
	}
}
