/*
 * Hides the hosting activity's soft keyboard when the tag dialog is dismissed; TagsDialogFragment
 * calls it from onDismiss and also registers it on the builder.
 */
package ru.pelraro.mymusic.screen.collection;

import android.content.DialogInterface;

import ru.pelraro.mymusic.utils.UiUtils;

class TagsDialogDismissListener implements DialogInterface.OnDismissListener {
    final TagsDialogFragment fragment;

    TagsDialogDismissListener(TagsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        UiUtils.hideKeyboard(fragment.getActivity());
    }
}
