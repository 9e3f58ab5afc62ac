/*
 * Closes the owning ConfirmPermissionPopupActivity when the view this listener is attached to is
 * clicked.
 */
package ru.pelraro.mymusic.screen.auth;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ConfirmPermissionPopupActivity owner;

    FinishClickListener(ConfirmPermissionPopupActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
