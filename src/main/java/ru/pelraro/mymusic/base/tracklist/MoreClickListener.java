/*
 * Forwards the group stored in the button's tag to groupListener, which bindGroupHeader ensures is
 * set before attaching this.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.view.View;

class MoreClickListener implements View.OnClickListener {
    final GroupedTrackAdapter adapter;

    MoreClickListener(GroupedTrackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.groupListener.onMoreClicked((TrackGroup) v.getTag());
    }
}
