/*
 * Hides the soft keyboard when the login dialog's cancel button is clicked, using the window
 * tokens of the fragment's email and password fields.
 */
package ru.pelraro.mymusic.screen.auth;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class NegativeClickListener implements DialogInterface.OnClickListener {
    final LoginDialogFragment fragment;

    NegativeClickListener(final LoginDialogFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final InputMethodManager manager =
                (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both fields are asked, so the keyboard is hidden whichever of them holds it; the dialog
        // itself is then dismissed by AlertDialog.
        manager.hideSoftInputFromWindow(fragment.mEmailEdit.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(fragment.mPasswordEdit.getWindowToken(), 0);
    }
}
