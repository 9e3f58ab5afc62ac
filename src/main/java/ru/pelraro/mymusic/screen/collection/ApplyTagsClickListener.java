/*
 * Handles the tag filter dialog's apply button. It stops any pending count search, copies the
 * selected tags, returns them to the target fragment and closes the dialog.
 */
package ru.pelraro.mymusic.screen.collection;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class ApplyTagsClickListener implements View.OnClickListener {
    final TagFilterDialogFragment dialog;

    ApplyTagsClickListener(TagFilterDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.searchTask.cancel();
        // The selection is copied into an ArrayList because putParcelableArrayListExtra only
        // accepts an ArrayList, while the tag view hands back a Set.
        ArrayList tags = new ArrayList<>(dialog.tagsView.getSelectedTags());
        // The result is delivered by calling the target's onActivityResult directly, with the
        // dialog's target request code and RESULT_OK, under the "selected_tags" extra.
        dialog.getTargetFragment().onActivityResult(
                dialog.getTargetRequestCode(),
                Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selected_tags",
                        tags));

        dialog.dismiss();
    }
}
