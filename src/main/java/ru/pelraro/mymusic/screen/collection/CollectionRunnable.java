/*
 * Runnable that, when run, shows the soft keyboard for the owning playlist edit fragment's title
 * field.
 */
package ru.pelraro.mymusic.screen.collection;

import ru.pelraro.mymusic.utils.UiUtils;

class CollectionRunnable implements Runnable {
	final PlaylistEditFragment owner;
	CollectionRunnable(PlaylistEditFragment owner) { this.owner = owner; }

	@Override
	public void run() {
		UiUtils.showKeyboard(owner.titleEdit);
	}
}
