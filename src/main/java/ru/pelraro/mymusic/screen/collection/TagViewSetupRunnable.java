/*
 * Fills the dialog's tag view: it centres it, sets all tags, applies the stored selection when
 * there is one, and only then makes the view visible.
 */
package ru.pelraro.mymusic.screen.collection;

import android.view.Gravity;
import android.view.View;

class TagViewSetupRunnable implements Runnable {
    final ModifyTagsDialogFragment holder;

    TagViewSetupRunnable(ModifyTagsDialogFragment holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.tagsView.setGravity(Gravity.CENTER);
        holder.tagsView.setTags(holder.tags);
        // With a null or empty stored selection, the setSelectedTags call is skipped.
        if (holder.selectedTags != null && !holder.selectedTags.isEmpty()) {
            holder.tagsView.setSelectedTags(holder.selectedTags);
        }
        holder.tagsView.setVisibility(View.VISIBLE);
    }
}
