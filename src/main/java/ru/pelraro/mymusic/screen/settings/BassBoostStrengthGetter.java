/*
 * Supplies the current bass boost strength to the shared strength controls, reading it from the
 * effect on each call instead of caching it.
 */
package ru.pelraro.mymusic.screen.settings;

import android.media.audiofx.BassBoost;

class BassBoostStrengthGetter implements StrengthGetter {

    final AudioFXFragment owner;
    final BassBoost bassBoost;

    BassBoostStrengthGetter(AudioFXFragment owner, BassBoost bassBoost) {
        this.owner = owner;
        this.bassBoost = bassBoost;
    }

    @Override
    public int getStrength() {
        return bassBoost.getRoundedStrength();
    }
}
