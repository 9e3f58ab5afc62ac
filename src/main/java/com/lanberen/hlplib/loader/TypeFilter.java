/*
 * Matches loaders whose runtime class is exactly the given type; subclasses of that type do not
 * match.
 */
package com.lanberen.hlplib.loader;

class TypeFilter implements LoaderFilter {
	final LoaderManager owner;
	final Class type;

	TypeFilter(LoaderManager owner, Class type) {
		this.owner = owner;
		this.type = type;
	}

	@Override
	public boolean matches(LoaderSource loader) {
		return loader.getClass() == type;
	}
}
