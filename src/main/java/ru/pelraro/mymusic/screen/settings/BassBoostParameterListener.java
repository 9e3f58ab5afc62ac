/*
 * Listens for parameter changes reported by a BassBoost effect and asks the owning fragment to
 * redraw the bass strength controls in the given layout.
 */
package ru.pelraro.mymusic.screen.settings;

import android.media.audiofx.BassBoost;
import android.widget.LinearLayout;

class BassBoostParameterListener implements BassBoost.OnParameterChangeListener {

    final AudioFXFragment owner;
    final LinearLayout layout;
    final BassBoost bassBoost;

    BassBoostParameterListener(AudioFXFragment owner, LinearLayout layout, BassBoost bassBoost) {
        this.owner = owner;
        this.layout = layout;
        this.bassBoost = bassBoost;
    }

    @Override
    public void onParameterChange(BassBoost effect, int status, int parameter1, short parameter2) {
        // The values passed in are ignored, because the owner rereads the stored effect itself.
        owner.setupBassBoostStrength(layout, bassBoost);
    }
}
