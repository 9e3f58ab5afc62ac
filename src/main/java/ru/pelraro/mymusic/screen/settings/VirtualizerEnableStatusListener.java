/*
 * Reacts when the virtualizer is enabled or disabled by asking the owning fragment to refresh the
 * mode labels and then the strength controls in the layout.
 */
package ru.pelraro.mymusic.screen.settings;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Virtualizer;
import android.widget.LinearLayout;
import android.widget.TextView;

class VirtualizerEnableStatusListener implements AudioEffect.OnEnableStatusChangeListener {

    final AudioFXFragment owner;
    final TextView label1;
    final TextView label2;
    final TextView label3;
    final TextView label4;
    final Virtualizer virtualizer;
    final LinearLayout layout;

    VirtualizerEnableStatusListener(
            AudioFXFragment owner,
            TextView label1,
            TextView label2,
            TextView label3,
            TextView label4,
            Virtualizer virtualizer,
            LinearLayout layout) {

        this.owner = owner;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.virtualizer = virtualizer;
        this.layout = layout;
    }

    @Override
    public void onEnableStatusChange(AudioEffect audioEffect, boolean enabled) {
        // The callback's own arguments are ignored, and both refreshes read the stored
        // virtualizer. Unlike the checkbox listener, nothing is passed to the player here.
        owner.onVirtualizationModeChanged(label1, label2, label3, label4, virtualizer);
        owner.onVirtualizerStrengthChanged(layout, virtualizer);
    }
}
