package com.lanberen.hlplib.utils;

/**
 * Told when a MessageDialogFragment whose target it is has been dismissed.
 */
public interface DismissListener {
    void onMessageDialogDismissed(MessageDialogFragment dialog);
}
