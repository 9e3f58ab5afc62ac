package com.lanberen.hlplib.utils;

/**
 * Told which button of a MessageDialogFragment was clicked (a DialogInterface.BUTTON_* value); the
 * dialog's tag tells the dialogs apart.
 */
public interface MessageDialogListener {
    void onDialogResult(MessageDialogFragment dialog, int which);
}
