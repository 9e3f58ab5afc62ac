/*
 * Chooses which loaders LoaderManager.cancelMatching cancels, returning true for each one the
 * cancel should apply to.
 */
package com.lanberen.hlplib.loader;

public interface LoaderFilter {
   boolean matches(LoaderSource loader);
}
