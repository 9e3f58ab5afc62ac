/*
 * Links a checkbox or switch to the virtualizer's enabled flag. A real change enables or disables
 * the effect, passes it to the player, and refreshes the mode labels and the strength controls.
 */
package ru.pelraro.mymusic.screen.settings;

import android.media.audiofx.Virtualizer;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

class VirtualizerEnabledListener implements CompoundButton.OnCheckedChangeListener {

    final AudioFXFragment owner;
    final Virtualizer virtualizer;
    final TextView label1;
    final TextView label2;
    final TextView label3;
    final TextView label4;
    final LinearLayout layout;

    VirtualizerEnabledListener(
            AudioFXFragment owner,
            Virtualizer virtualizer,
            TextView label1,
            TextView label2,
            TextView label3,
            TextView label4,
            LinearLayout layout) {

        this.owner = owner;
        this.virtualizer = virtualizer;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.layout = layout;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Matching states are skipped, so setChecked calls that only mirror the effect neither
        // reattach it nor refresh the views again.
        if (virtualizer.getEnabled() != isChecked) {
            virtualizer.setEnabled(isChecked);
            // The player receives the effect before the views are refreshed.
            owner.mPlayerConnection.getPlayer().attachAudioEffect(virtualizer);
            owner.onVirtualizationModeChanged(label1, label2, label3, label4, virtualizer);
            owner.onVirtualizerStrengthChanged(layout, virtualizer);
        }
    }
}
