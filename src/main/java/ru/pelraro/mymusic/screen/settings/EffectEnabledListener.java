/*
 * Links a checkbox or switch to the enabled state of one audio effect and hands each real change
 * to the player bound to the fragment.
 */
package ru.pelraro.mymusic.screen.settings;

import android.media.audiofx.AudioEffect;
import android.widget.CompoundButton;

class EffectEnabledListener implements CompoundButton.OnCheckedChangeListener {

    final AudioFXFragment owner;
    final AudioEffect audioEffect;

    EffectEnabledListener(AudioFXFragment owner, AudioEffect audioEffect) {
        this.owner = owner;
        this.audioEffect = audioEffect;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Matching states are skipped, so setChecked calls that only mirror the effect do not
        // reattach it.
        if (audioEffect.getEnabled() != isChecked) {
            audioEffect.setEnabled(isChecked);
            owner.mPlayerConnection.getPlayer().attachAudioEffect(audioEffect);
        }
    }
}
