/*
 * Cancel button of the tag dialog: it tells the target fragment RESULT_CANCELED with no data under
 * the dialog's target request code, then dismisses the dialog.
 */
package ru.pelraro.mymusic.screen.collection;

import android.app.Activity;
import android.view.View;

class TagsDialogCancelListener implements View.OnClickListener {
    final TagsDialogFragment fragment;

    TagsDialogCancelListener(TagsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getTargetFragment().onActivityResult(fragment.getTargetRequestCode(),
                Activity.RESULT_CANCELED, null);
        fragment.dismiss();
    }
}
