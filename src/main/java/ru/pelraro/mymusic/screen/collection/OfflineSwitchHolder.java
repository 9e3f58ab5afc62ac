/*
 * List header item that shows the playlist's track count and a switch that limits the list to
 * saved tracks. bindView looks up the views, syncs the switch with the fragment's savedOnly flag
 * and shows the count. Only then does it attach the listener and ask the fragment to refresh the
 * header state. The setters do nothing until bindView has found the views. Toggling the switch
 * goes through OfflineSwitchListener, which writes savedOnly back and schedules a reload.
 */
package ru.pelraro.mymusic.screen.collection;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.utils.HeaderItem;
import ru.pelraro.mymusic.utils.PluralStrings;

public class OfflineSwitchHolder extends HeaderItem {

    final PlaylistTracksFragment fragment;
    SwitchCompat offlineSwitch;
    private TextView offlineCaption;
    private TextView trackCountView;
    /**
     * A single listener is created per holder and reused by every bindView call.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new OfflineSwitchListener(this);

    public OfflineSwitchHolder(PlaylistTracksFragment fragment, int span){
        super(span, 0, 1);
        this.fragment = fragment;
    }

    @Override
    public void bindView(View v) {
        offlineSwitch = (SwitchCompat) v.findViewById(R.id.switch_make_offline);
        offlineCaption = (TextView) v.findViewById(R.id.text_offline_caption);
        trackCountView = (TextView) v.findViewById(R.id.text_track_count);
        // The switch is synced before the listener is attached below, so this initial check does
        // not fire a reload.
        if (fragment.savedOnly) {
            setOfflineChecked(true);
        }
        setTrackCount(fragment.playlist.tracksCount);
        offlineSwitch.setOnCheckedChangeListener(checkedListener);
        fragment.refreshHeaderState();
    }

    public void setTrackCount(int trackCount) {
        if (trackCountView != null) {
            trackCountView.setText(PluralStrings.getAudioTracksText(trackCount));
            // A count of zero hides the text entirely. For example, 0 gives GONE, while 12 shows
            // the plural text for 12 tracks.
            trackCountView.setVisibility(trackCount == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void setOfflineVisible(boolean visible) {
        // Before bindView the views are still null, so the call is a no-op.
        if (offlineSwitch == null || offlineCaption == null)
            return;
        offlineSwitch.setVisibility(visible ? View.VISIBLE : View.GONE);
        offlineCaption.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOfflineChecked(boolean checked) {
        // This only acts when the state really changes. Once the listener is attached, setChecked
        // here fires it, which updates savedOnly and schedules a reload. The switch always ends
        // VISIBLE, even if setOfflineVisible(false) had hidden it.
        if (offlineSwitch != null && offlineSwitch.isChecked() != checked) {
            offlineSwitch.setVisibility(View.GONE);
            offlineSwitch.setChecked(checked);
            offlineSwitch.setVisibility(View.VISIBLE);
        }
    }
}
