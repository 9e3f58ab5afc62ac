/*
 * Lets the user edit tags and reports the chosen ones back to the target fragment through
 * onActivityResult. Save and Cancel are created with null listeners and rewired in onResume. This
 * lets Save refuse a selection larger than MAX_SELECTABLE_TAGS with a toast while keeping the
 * dialog open. Save starts disabled and is enabled once the TagsView reports a selection change.
 * Both buttons dismiss the dialog after reporting, and dismissal hides the keyboard.
 */
package ru.pelraro.mymusic.screen.collection;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collection;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.utils.UiUtils;

public class ModifyTagsDialog
        extends BaseTagsDialog
{
    /**
     * Inclusive limit: 4 selected tags can be saved, while 5 shows the toast and keeps the dialog
     * open.
     */
    public final static int MAX_SELECTABLE_TAGS = 4;

    /**
     * Static nested listener that holds its dialog through an explicit field instead of an
     * implicit outer reference.
     */
    static class PositiveOnClickListener implements View.OnClickListener {
        final ModifyTagsDialog dialog;

        PositiveOnClickListener(ModifyTagsDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {

            // Counts the view's live selection, not mSelectedTags. For example, 5 tags is more
            // than 4, so only the toast is shown.
            if(dialog.mTagsView.getSelectedTags().size() > MAX_SELECTABLE_TAGS) {
                Toast.makeText(dialog.getActivity(), R.string.max_genres_str, Toast.LENGTH_LONG).show();
            } else {
                ArrayList selectedTags = new ArrayList<>(dialog.mTagsView.getSelectedTags());
                // Sends RESULT_OK with a copy of the selection under EXTRA_SELECTED_TAGS to the
                // target fragment, using its request code.
                dialog.getTargetFragment().onActivityResult(dialog.getTargetRequestCode(), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_SELECTED_TAGS, selectedTags));

                dialog.dismiss();
            }
        }
    }

    static class NegativeOnClickListener implements View.OnClickListener {
        final ModifyTagsDialog dialog;

        NegativeOnClickListener(ModifyTagsDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Cancel reports RESULT_CANCELED with a null Intent, so the receiver must accept null
            // data.
            dialog.getTargetFragment().onActivityResult(dialog.getTargetRequestCode(), Activity.RESULT_CANCELED, null);

            dialog.dismiss();
        }
    }

    private Button mPositiveButton;
    private Button mNegativeButton;

    @Override
    protected void addCustomFeatures(AlertDialog.Builder builder) {
        builder.setTitle(R.string.playlist_act_modify_tags);
        // Null listeners here because AlertDialog's built-in button handling dismisses on every
        // click. The real listeners are attached in onResume.
        builder.setPositiveButton(R.string.save, null);
        builder.setNegativeButton(android.R.string.cancel, null);

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UiUtils.hideKeyboard(getActivity());
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the keyboard before the base dismissal handling runs.
        UiUtils.hideKeyboard(getActivity());
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The null checks make the button wiring happen only on the first resume, even though
        // onResume runs each time the fragment resumes.
        if(mPositiveButton == null) {
            mPositiveButton = ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE);
            mPositiveButton.setOnClickListener(new PositiveOnClickListener(this));
            // Save stays disabled until the user changes the selection, so unchanged tags cannot
            // be submitted.
            mPositiveButton.setEnabled(false);
        }

        if(mNegativeButton == null) {
            mNegativeButton = ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_NEGATIVE);
            mNegativeButton.setOnClickListener(new NegativeOnClickListener(this));
        }
    }

    @Override
    public void onGenreSelectionChanged(Collection genres) {
        super.onGenreSelectionChanged(genres);

        // Any reported change, including clearing every tag, enables Save.
        mPositiveButton.setEnabled(true);
    }
}
