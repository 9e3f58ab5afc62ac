/*
 * Click listener that unchecks the theme dialog's switch; any checked-change listener on it runs
 * only if the state actually changes.
 */
package ru.pelraro.mymusic.screen.music;

import android.view.View;

class SwitchOffClickListener implements View.OnClickListener {
    final ThemeSelectDialogFragment owner;

    SwitchOffClickListener(ThemeSelectDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.themeSwitch.setChecked(false);
    }
}
