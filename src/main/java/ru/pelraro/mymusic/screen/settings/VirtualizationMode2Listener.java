/*
 * Forces the virtualizer into mode 2 on click and shows a short toast when the effect refuses. In
 * either case, it asks the owning fragment to refresh the four mode labels from the virtualizer's
 * state.
 */
package ru.pelraro.mymusic.screen.settings;

import android.annotation.TargetApi;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

class VirtualizationMode2Listener implements View.OnClickListener {

    final AudioFXFragment owner;
    final Virtualizer virtualizer;
    final TextView label1;
    final TextView label2;
    final TextView label3;
    final TextView label4;

    VirtualizationMode2Listener(
            AudioFXFragment owner,
            Virtualizer virtualizer,
            TextView label1,
            TextView label2,
            TextView label3,
            TextView label4) {

        this.owner = owner;
        this.virtualizer = virtualizer;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
    }

    /**
     * The annotation only silences the API level check; forceVirtualizationMode exists from API
     * level 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View view) {
        if (!virtualizer.forceVirtualizationMode(2)) {
            Toast.makeText(owner.getActivity(), "Unsupported virtualization mode.", Toast.LENGTH_SHORT)
                    .show();
        }
        // The refresh also runs after a refusal, so the labels match the effect's state either
        // way.
        owner.onVirtualizationModeChanged(label1, label2, label3, label4, virtualizer);
    }
}
