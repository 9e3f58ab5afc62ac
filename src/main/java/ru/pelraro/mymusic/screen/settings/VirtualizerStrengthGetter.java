/*
 * Supplies the virtualizer's current strength to the shared strength controls, read from the
 * effect on each call.
 */
package ru.pelraro.mymusic.screen.settings;

import android.media.audiofx.Virtualizer;

class VirtualizerStrengthGetter implements StrengthGetter {

    final AudioFXFragment owner;
    final Virtualizer virtualizer;

    VirtualizerStrengthGetter(AudioFXFragment owner, Virtualizer virtualizer) {
        this.owner = owner;
        this.virtualizer = virtualizer;
    }

    @Override
    public int getStrength() {
        return virtualizer.getRoundedStrength();
    }
}
