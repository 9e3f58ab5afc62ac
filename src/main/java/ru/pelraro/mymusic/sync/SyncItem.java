/*
 * Describes a value synchronized by key, which can create a result, store one, and apply one to
 * itself.
 */
package ru.pelraro.mymusic.sync;

public interface SyncItem {
	void applyValue(SyncResult res);

	SyncResult createResult();

	String getKey();

	void setValue(SyncResult res);
}
