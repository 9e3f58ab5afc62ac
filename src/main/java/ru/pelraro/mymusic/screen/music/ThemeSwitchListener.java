/*
 * Swaps the theme dialog's cover image as the switch toggles: checked shows the light_black_theme
 * drawable and unchecked shows light_light_theme.
 */
package ru.pelraro.mymusic.screen.music;

import android.widget.CompoundButton;

import ru.pelraro.mymusic.R;

class ThemeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final ThemeSelectDialogFragment owner;

    ThemeSwitchListener(ThemeSelectDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.coverImage.setImageResource(isChecked ? R.drawable.light_black_theme : R.drawable.light_light_theme);
    }
}
