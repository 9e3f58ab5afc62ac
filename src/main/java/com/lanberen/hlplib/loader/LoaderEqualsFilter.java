/*
 * Compares loaders by reference with ==, so a distinct object whose equals method would return
 * true still does not match.
 */
package com.lanberen.hlplib.loader;

// Matches one specific loader instance.

class LoaderEqualsFilter implements LoaderFilter {
	final LoaderManager owner;
	final LoaderSource loader;

	LoaderEqualsFilter(LoaderManager owner, LoaderSource loader) {
		this.owner = owner;
		this.loader = loader;
	}

	@Override
	public boolean matches(LoaderSource loader) {
		return loader == this.loader;
	}
}
