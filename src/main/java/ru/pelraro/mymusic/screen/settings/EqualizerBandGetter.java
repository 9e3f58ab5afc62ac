package ru.pelraro.mymusic.screen.settings;

import android.media.audiofx.Equalizer;

/**
 * Reads the current level of the band given at construction, widened to int.
 */
class EqualizerBandGetter implements StrengthGetter {

    final AudioFxFragment owner;
    final Equalizer equalizer;
    final short band;

    EqualizerBandGetter(AudioFxFragment owner, Equalizer equalizer, short band) {
        this.owner = owner;
        this.equalizer = equalizer;
        this.band = band;
    }

    @Override
    public int getStrength() {
        return equalizer.getBandLevel(band);
    }
}
