/*
 * Keeps the register button's enabled state in step with the agreement checkbox by asking the
 * register fragment to recompute it after each toggle.
 */
package ru.pelraro.mymusic.screen.auth;

import android.widget.CompoundButton;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterFragment fragment;

    AgreementCheckListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.updateRegisterButton();
    }
}
