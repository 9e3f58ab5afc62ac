/*
 * Tag picker dialog built on ModifyTagsDialogFragment with OK and cancel buttons. The buttons
 * start with null listeners and get their own in onResume, which keeps the dialog open when an OK
 * click exceeds MAX_TAGS. OK stays disabled until the selection changes, so an untouched selection
 * is never sent back.
 */
package ru.pelraro.mymusic.screen.collection;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import java.util.Collection;

import ru.pelraro.mymusic.R;

public class TagsDialogFragment extends ModifyTagsDialogFragment {

    /**
     * Upper bound checked by TagsDialogOkListener: 4 selected tags pass, 5 are rejected.
     */
    public static final int MAX_TAGS = 4;
    private Button okButton;
    private Button cancelButton;

    @Override
    protected void configureDialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.playlist_modify_tags);
        builder.setPositiveButton(R.string.playlist_modify_ok, null);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setOnDismissListener(new TagsDialogDismissListener(this));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The keyboard is hidden before the base class handles the dismissal.
        new TagsDialogDismissListener(this).onDismiss(dialog);
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks apply the listeners and the initial disabled state only on the first
        // resume, so a later resume doesn't disable OK again after a change.
        if (okButton == null) {
            okButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
            okButton.setOnClickListener(new TagsDialogOkListener(this));
            okButton.setEnabled(false);
        }
        if (cancelButton == null) {
            cancelButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
            cancelButton.setOnClickListener(new TagsDialogCancelListener(this));
        }
    }

    @Override
    public void onItemsChanged(Collection tags) {
        super.onItemsChanged(tags);
        okButton.setEnabled(true);
    }
}
