/*
 * Click listener that checks the theme dialog's switch, whatever view was clicked; repeated clicks
 * leave it checked.
 */
package ru.pelraro.mymusic.screen.music;

import android.view.View;

class SwitchOnClickListener implements View.OnClickListener {
    final ThemeSelectDialogFragment owner;

    SwitchOnClickListener(ThemeSelectDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.themeSwitch.setChecked(true);
    }
}
