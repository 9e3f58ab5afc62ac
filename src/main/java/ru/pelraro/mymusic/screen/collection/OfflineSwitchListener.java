/*
 * Reacts to the offline switch. It stores the new state in the fragment's savedOnly flag, then
 * posts a fragment reload through the switch view to run 300 ms later.
 */
package ru.pelraro.mymusic.screen.collection;

import android.widget.CompoundButton;

class OfflineSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final OfflineSwitchHolder holder;

    OfflineSwitchListener(OfflineSwitchHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        holder.fragment.savedOnly = isChecked;
        holder.offlineSwitch.postDelayed(RefreshRunnable.create(holder.fragment), 300);
    }
}
