/*
 * Sets the virtualizer strength from the shared strength controls, narrowing the int to short,
 * then passes the effect to the player bound to the owning fragment.
 */
package ru.pelraro.mymusic.screen.settings;

import android.media.audiofx.Virtualizer;

class VirtualizerStrengthSetter implements StrengthSetter {

    final AudioFXFragment owner;
    final Virtualizer virtualizer;

    VirtualizerStrengthSetter(AudioFXFragment owner, Virtualizer virtualizer) {
        this.owner = owner;
        this.virtualizer = virtualizer;
    }

    @Override
    public void setStrength(int strength) {
        virtualizer.setStrength((short) strength);
        owner.mPlayerConnection.getPlayer().attachAudioEffect(virtualizer);
    }
}
