/*
 * Writes a new level to one equalizer band, narrowing the int to short, then passes the equalizer
 * to the player bound to the owning fragment.
 */
package ru.pelraro.mymusic.screen.settings;

import android.media.audiofx.Equalizer;

class EqualizerBandSetter implements StrengthSetter {

    final AudioFXFragment owner;
    final Equalizer equalizer;
    final short band;

    EqualizerBandSetter(AudioFXFragment owner, Equalizer equalizer, short band) {
        this.owner = owner;
        this.equalizer = equalizer;
        this.band = band;
    }

    @Override
    public void setStrength(int strength) {
        equalizer.setBandLevel(band, (short) strength);
        owner.mPlayerConnection.getPlayer().attachAudioEffect(equalizer);
    }
}
