/*
 * Reports the loudness enhancer's target gain to the shared strength controls, using a getter that
 * exists from API level 19.
 */
package ru.pelraro.mymusic.screen.settings;

import android.annotation.TargetApi;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;

class LoudnessGainGetter implements StrengthGetter {

    final AudioFXFragment owner;
    final LoudnessEnhancer loudnessEnhancer;

    LoudnessGainGetter(AudioFXFragment owner, LoudnessEnhancer loudnessEnhancer) {
        this.owner = owner;
        this.loudnessEnhancer = loudnessEnhancer;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public int getStrength() {
        // The cast drops any fractional part of the float gain.
        return (int) loudnessEnhancer.getTargetGain();
    }
}
