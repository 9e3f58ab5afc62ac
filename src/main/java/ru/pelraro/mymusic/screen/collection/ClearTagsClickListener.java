/*
 * Handles the tag filter dialog's reset button: it marks the tags as changed, cancels a pending
 * search, clears the selection and shows the select-tag prompt again.
 */
package ru.pelraro.mymusic.screen.collection;

import android.view.View;

class ClearTagsClickListener implements View.OnClickListener {
    final TagFilterDialogFragment dialog;

    ClearTagsClickListener(TagFilterDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Setting tagsApplied keeps the reset button enabled when onResume runs again, even though
        // no tags are selected any more.
        dialog.tagsApplied = true;
        dialog.searchTask.cancel();
        dialog.tagsView.setSelectedTags(null);
        dialog.showCount(TagFilterDialogFragment.NO_COUNT);
    }
}
