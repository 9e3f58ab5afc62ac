/*
 * Runnable that applies a given tag list as the owner's tags view selection, then makes that view
 * non-checkable so the tags are display-only.
 */
package ru.pelraro.mymusic.screen.collection;

import java.util.ArrayList;

class SelectedTagsUpdater implements Runnable {
	final PlaylistEditFragment owner;
	final ArrayList tags;
    SelectedTagsUpdater(PlaylistEditFragment owner, ArrayList tags) {
		this.owner = owner;
		this.tags = tags;
	}

    @Override
    public void run() {
        owner.tagsView.setSelectedTags(tags);
        owner.tagsView.setCheckable(false);
    }
}
