/*
 * Applies a new bass boost strength from the shared strength controls, then passes the effect to
 * the player bound to the owning fragment.
 */
package ru.pelraro.mymusic.screen.settings;

import android.media.audiofx.BassBoost;

class BassBoostStrengthSetter implements StrengthSetter {

    final AudioFXFragment owner;
    final BassBoost bassBoost;

    BassBoostStrengthSetter(AudioFXFragment owner, BassBoost bassBoost) {
        this.owner = owner;
        this.bassBoost = bassBoost;
    }

    @Override
    public void setStrength(int strength) {
        // Narrowing to short wraps values outside its range.
        bassBoost.setStrength((short) strength);
        owner.mPlayerConnection.getPlayer().attachAudioEffect(bassBoost);
    }
}
