package com.lanberen.hlplib.utils;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.util.Log;

/**
 * Click on a button of a MessageDialogFragment: sends the button's PendingIntent, if any, and
 * reports the button to the dialog's target fragment, or else to its activity.
 */
class ButtonClickListener implements DialogInterface.OnClickListener {
    private final MessageDialogFragment dialog;
    private final MessageDialogFragment.Builder.ButtonInfo button;

    ButtonClickListener(MessageDialogFragment dialog, MessageDialogFragment.Builder.ButtonInfo button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (button.intent != null) {
            try {
                button.intent.send();
            } catch (PendingIntent.CanceledException e) {
                Log.w("MessageDialogFragment", "Button intent cancelled", e);
            }
        }
        Object listener = dialog.getTargetFragment() != null ? dialog.getTargetFragment() : dialog.getActivity();
        if (listener instanceof MessageDialogListener) {
            ((MessageDialogListener) listener).onDialogResult(dialog, which);
        }
        if (listener instanceof MessageDialogFragment.OnMessageDialogFragmentClickListener) {
            ((MessageDialogFragment.OnMessageDialogFragmentClickListener) listener).onClick(dialog, which);
        }
    }
}
