/*
 * Receives parameter changes from the virtualizer and has the owning fragment refresh the strength
 * controls and then the mode labels.
 */
package ru.pelraro.mymusic.screen.settings;

import android.media.audiofx.Virtualizer;
import android.widget.LinearLayout;
import android.widget.TextView;

class VirtualizerParameterListener implements Virtualizer.OnParameterChangeListener {

    final AudioFXFragment owner;
    final LinearLayout layout;
    final Virtualizer virtualizer;
    final TextView label1;
    final TextView label2;
    final TextView label3;
    final TextView label4;

    VirtualizerParameterListener(
            AudioFXFragment owner,
            LinearLayout layout,
            Virtualizer virtualizer,
            TextView label1,
            TextView label2,
            TextView label3,
            TextView label4) {

        this.owner = owner;
        this.layout = layout;
        this.virtualizer = virtualizer;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
    }


    @Override
    public void onParameterChange(Virtualizer effect, int status, int param, short value) {
        // The status, parameter id and value passed in are unused. Each refresh reads the stored
        // virtualizer, so any parameter change redraws both the strength controls and the mode
        // labels.
        owner.onVirtualizerStrengthChanged(layout, virtualizer);
        owner.onVirtualizationModeChanged(label1, label2, label3, label4, virtualizer);
    }

}
