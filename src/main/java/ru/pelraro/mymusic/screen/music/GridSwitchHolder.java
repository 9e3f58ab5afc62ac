/*
 * Header row for PlaylistGridFragment that holds the grid/list switch button. Binding wires the
 * button, sets its icon level from the fragment's mode and pads the controls layout for that mode.
 * A click logs, flips the fragment's gridEnabled, asks it to re-apply its data and refreshes the
 * icon, reading and writing the fragment's package-private state directly.
 */
package ru.pelraro.mymusic.screen.music;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lanberen.hlplib.utils.AndroidUtils;
import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.utils.HeaderItem;

public class GridSwitchHolder extends HeaderItem implements View.OnClickListener {

    final PlaylistGridFragment fragment;

    public GridSwitchHolder(PlaylistGridFragment fragment, int layout) {
        // spanCount is read once here, so build the holder after the fragment's onViewCreated has
        // set it; before that it is still 0.
        super(layout, 0, fragment.spanCount);
        this.fragment = fragment;
    }

    @Override
    public void bindView(View view) {
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.button_switch);
        imageButton.setOnClickListener(this);
        fragment.updateSwitchIcon(imageButton);
        applyPadding((ViewGroup) view.findViewById(R.id.layout_controls), fragment.gridEnabled);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_switch:
                // Logged with the mode being left, before the toggle.
                FlurryStats.logPlaylistListView(fragment.getActivity(), fragment, fragment.gridEnabled);
                fragment.gridEnabled = !fragment.gridEnabled;
                // Calls applyData(true); the fragment's updateLayoutManager rebuilds only when
                // gridEnabled differs from the mode it last applied.
                fragment.onDisplayModeChanged();
                fragment.updateSwitchIcon((ImageButton) v);
                break;
        }
    }

    protected void applyPadding(ViewGroup view, boolean gridEnabled) {
        int startPadding = (int) AndroidUtils.dipToPx(fragment.getContext(), 12f);
        int topPadding = (int) AndroidUtils.dipToPx(fragment.getContext(), 16f);
        int endPadding = (int) AndroidUtils.dipToPx(fragment.getContext(), 0f);
        int bottomPadding = (int) AndroidUtils.dipToPx(fragment.getContext(), PlaylistGridFragment.PADDING_DP);
        int deltaPadding = (int) AndroidUtils.dipToPx(fragment.getContext(), PlaylistGridFragment.PADDING_DP);
        int deltaMargin = (int) AndroidUtils.dipToPx(fragment.getContext(), 1f);
        if (gridEnabled) {
            // Grid mode: bottom is bottomPadding minus deltaPadding, both from PADDING_DP, so they
            // cancel to zero; list mode instead adds deltaPadding to start and end.
            view.setPadding(startPadding, topPadding, endPadding, bottomPadding - deltaPadding);
        } else {
            view.setPadding(startPadding + deltaPadding, topPadding, endPadding + deltaPadding, bottomPadding);
        }
    }
}
