/*
 * Reports the current level of one equalizer band, read from the effect on each call, so the
 * shared strength controls can edit that single band.
 */
package ru.pelraro.mymusic.screen.settings;

import android.media.audiofx.Equalizer;

class EqualizerBandGetter implements StrengthGetter {

    final AudioFXFragment owner;
    final Equalizer equalizer;
    final short band;

    EqualizerBandGetter(AudioFXFragment owner, Equalizer equalizer, short band) {
        this.owner = owner;
        this.equalizer = equalizer;
        this.band = band;
    }

    @Override
    public int getStrength() {
        return equalizer.getBandLevel(band);
    }
}
