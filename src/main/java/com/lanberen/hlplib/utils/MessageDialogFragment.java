package com.lanberen.hlplib.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;

/**
 * Shows a dialog described entirely by a MessageDialogFragment$Builder stored in its arguments, so
 * the dialog can be rebuilt after the fragment is recreated.
 */
public class MessageDialogFragment extends DialogFragment {

    /**
     * Package-private so MessageDialogFragment$Builder.show can store itself under the same key
     * that onCreateDialog reads.
     */
    static final String argumentKey = AndroidUtils.extraKey("com.lanberen.hlplib", MessageDialogFragment.class.getSimpleName(), "BUILDER");


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires arguments holding a builder under argumentKey. A fragment created without going
        // through show() has no arguments and fails here.
        MessageDialogFragment$Builder builder = getArguments().getParcelable(argumentKey);
        return buildDialog(builder);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Without a target, or with one that does not implement DismissListener, dismissal is not
        // reported to anyone.
        Fragment target = getTargetFragment();
        if (target instanceof DismissListener)
            ((DismissListener) target).onMessageDialogDismissed(this);
    }

    private AlertDialog buildDialog(MessageDialogFragment$Builder builder) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

        // A nonzero resource id takes precedence over the string. The builder setters already
        // clear the other field, so normally only one is set.
        if (builder.titleResId != 0)
            b.a(builder.titleResId);
        else if (builder.title != null)
            b.a(builder.title);

        // Precedence is messageResId, then message, then htmlMessage. With none set, no message is
        // passed.
        if (builder.messageResId != 0)
            b.b(builder.messageResId);
        else if (builder.message != null)
            b.b(builder.message);
        else if (builder.htmlMessage != null) {
            //noinspection deprecation
            b.b(Html.fromHtml(builder.htmlMessage));
        }

        // When cancelable is set, android.R.string.cancel is passed with a null listener and any
        // configured negativeButton is not used at all.
        if (builder.cancelable)
            b.b(android.R.string.cancel, null);
        else if (builder.negativeButton != null) {
            if (builder.negativeButton.labelResId != 0)
                b.b(builder.negativeButton.labelResId, new ButtonClickListener(this, builder.negativeButton));
            else
                b.b(builder.negativeButton.label, new ButtonClickListener(this, builder.negativeButton));
        }

        if (builder.neutralButton != null) {
            if (builder.neutralButton.labelResId != 0)
                b.c(builder.neutralButton.labelResId, new ButtonClickListener(this, builder.neutralButton));
            else
                b.c(builder.neutralButton.label, new ButtonClickListener(this, builder.neutralButton));
        }

        if (builder.positiveButton != null) {
            if (builder.positiveButton.labelResId != 0)
                b.a(builder.positiveButton.labelResId, new ButtonClickListener(this, builder.positiveButton));
            else
                b.a(builder.positiveButton.label, new ButtonClickListener(this, builder.positiveButton));

        }

        return b.b();
    }

}
