/*
 * Delayed step of the tag search: it reads the current selection from the tag view and starts a
 * count search, or shows the select-tag prompt when nothing is selected.
 */
package ru.pelraro.mymusic.screen.collection;

import java.util.Set;

class TagSelectionRunnable implements Runnable {
    final TagFilterDialogFragment dialog;

    TagSelectionRunnable(TagFilterDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        final Set tags = dialog.tagsView.getSelectedTags();
        // Null and empty selections both take the prompt branch.
        if (tags != null && !tags.isEmpty()) {
            dialog.searchByTags(tags);
        } else {
            dialog.showCount(TagFilterDialogFragment.NO_COUNT);
        }
    }
}
