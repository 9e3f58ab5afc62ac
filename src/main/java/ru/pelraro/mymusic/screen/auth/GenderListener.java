/*
 * Shows a single-choice gender dialog on click, stores the tapped item's index in the register
 * fragment and closes the dialog at once.
 */
package ru.pelraro.mymusic.screen.auth;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import ru.pelraro.mymusic.R;

class GenderListener implements DialogInterface.OnClickListener, View.OnClickListener {

    final RegisterFragment fragment;

    GenderListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.mw_str_21);

        Integer gender = fragment.getGender();
        // A null gender becomes -1 so no item starts checked; otherwise the saved index is
        // preselected.
        builder.setSingleChoiceItems(R.array.mw_gender, gender == null ? -1 : gender, this);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.setGender(which);
        dialog.dismiss();
    }
}
