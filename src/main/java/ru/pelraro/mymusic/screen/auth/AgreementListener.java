/*
 * Forwards every check-state change of the agreement box to the register fragment, which
 * recomputes whether its register button is enabled.
 */
package ru.pelraro.mymusic.screen.auth;

import android.widget.CompoundButton;

class AgreementListener implements CompoundButton.OnCheckedChangeListener {

    final RegisterFragment fragment;

    AgreementListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.updateRegisterButton();
    }
}
