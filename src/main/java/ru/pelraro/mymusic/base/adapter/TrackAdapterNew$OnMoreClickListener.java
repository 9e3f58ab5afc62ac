package ru.pelraro.mymusic.base.adapter;

import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.PopupMenu$OnMenuItemClickListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.Playlist$Type;
import ru.pelraro.mymusic.screen.ringtone.RingtoneActivity;
import ru.pelraro.mymusic.utils.MwUtils;

/**
 * Builds the per-row popup menu. Which items show depends on the adapter's action, delete flag and
 * playlist type.
 */
class TrackAdapterNew$OnMoreClickListener implements View.OnClickListener {

    final TrackAdapterNew adapter;
    final TrackAdapterNew$Holder mHolder;

    public TrackAdapterNew$OnMoreClickListener(TrackAdapterNew adapter, TrackAdapterNew$Holder holder) {
        this.adapter = adapter;
        mHolder = holder;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(adapter.mContext, view);
        popupMenu.inflate(2131755014);

        Menu menu = popupMenu.getMenu();
        // Add appears here only when the row has no visible add button.
        menu.findItem(R.id.track_view_popup_menu_add).setVisible(adapter.mTrackAction != TrackAdapterNew$TrackAction.ADD);
        // The ringtone item is hidden in every case.
        menu.findItem(R.id.track_view_popup_menu_ringtone).setVisible(false);
        // For the saved-tracks playlist, only removal from the device is offered. Other playlists
        // offer delete only when mCanDelete is set.
        if (Playlist.getType(adapter.mPaid) == Playlist$Type.SAVED_TRACKS) {
            menu.findItem(R.id.track_view_popup_menu_delete).setVisible(false);
            menu.findItem(R.id.track_view_popup_menu_delete_from_device).setVisible(true);
        } else {
            menu.findItem(R.id.track_view_popup_menu_delete).setVisible(adapter.mCanDelete);
            menu.findItem(R.id.track_view_popup_menu_delete_from_device).setVisible(false);
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu$OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                case R.id.track_view_popup_menu_add:
                    adapter.doAddTrack(mHolder.track);
                    return true;
                case R.id.track_view_popup_menu_shake:
                    adapter.doShareTrack(mHolder.track);
                    return true;
                case R.id.track_view_popup_menu_delete:
                    adapter.doDeleteTrack(mHolder.track);
                    return true;
                case R.id.track_view_popup_menu_ringtone:
                    RingtoneActivity.show(adapter.mContext, mHolder.track);
                    return true;
                case R.id.track_view_popup_menu_delete_from_device:
                    MwUtils.removeTrack(
                            adapter.mContext,
                            adapter.mFragment.getFragmentManager(),
                            adapter.mPaid,
                            mHolder.track.mid,
                            adapter.mFragment.getFlurryScreenName());
                    // Same bookkeeping as the download button: the track is recorded only while
                    // the playlist is still downloading.
                    if (adapter.mFragment.getSavedTracks().isDownloadingPlaylist(adapter.mPaid)) {
                        adapter.mDownloadedButDeletedTracks.add(mHolder.track);
                    }
                    return true;
                }
                // Ids not handled above return false, leaving the click unconsumed.
                return false;
            }
        });
        popupMenu.show();
    }
}
