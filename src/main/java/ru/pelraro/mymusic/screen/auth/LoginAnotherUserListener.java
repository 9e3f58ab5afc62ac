/*
 * Handles ChooseAccountDialog's positive button by showing a new LoginDialog through the owner's
 * fragment manager, tagged with LoginDialog's class name.
 */
package ru.pelraro.mymusic.screen.auth;

import android.content.DialogInterface;

class LoginAnotherUserListener implements DialogInterface.OnClickListener {
    final ChooseAccountDialog owner;

    LoginAnotherUserListener(ChooseAccountDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new LoginDialog().show(owner.getFragmentManager(), LoginDialog.class.getName());
    }
}
