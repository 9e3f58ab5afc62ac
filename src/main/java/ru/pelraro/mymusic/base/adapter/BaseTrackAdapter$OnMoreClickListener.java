package ru.pelraro.mymusic.base.adapter;

import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.screen.ringtone.RingtoneActivity;
import ru.pelraro.mymusic.service.player.PlayerConnection;

class BaseTrackAdapter$OnMoreClickListener implements View.OnClickListener {

    final BaseTrackAdapter adapter;
    final BaseTrackAdapter$Holder mHolder;

    public BaseTrackAdapter$OnMoreClickListener(BaseTrackAdapter adapter, BaseTrackAdapter$Holder holder) {
        this.adapter = adapter;
        mHolder = holder;
    }

    @Override
    public void onClick(View v) {
        PlayerConnection playerConnection = adapter.mListener.getPlayerConnection();
        if (playerConnection != null && playerConnection.isConnected()) {
            PopupMenu popupMenu = new PopupMenu(adapter.mContext, v);
            popupMenu.inflate(2131755014);

            Menu menu = popupMenu.getMenu();
            // Shown only when the row's own add button is hidden, that is, when the action is not
            // ADD.
            menu.findItem(R.id.menu_add_to_playlist).setVisible(adapter.mTrackAction != BaseTrackAdapter$TrackAction.ADD);
            menu.findItem(R.id.menu_delete_from_mine).setVisible(adapter.mCanDelete);
            // Shown only for tracks downloaded in this playlist. No case below handles it, so
            // selecting it returns false.
            menu.findItem(R.id.menu_secure).setVisible(playerConnection.getSavedTracks().isDownloaded(adapter.mPaid, mHolder.track.mid));
            // Always hidden here, even though the switch still handles it.
            menu.findItem(R.id.menu_set_as_ringtone).setVisible(false);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean result = true;
                    switch (item.getItemId()) {
                        case R.id.menu_add_to_playlist:
                            adapter.doAddTrack(mHolder.track);
                            break;

                        case R.id.menu_delete_from_mine:
                            adapter.doDeleteTrack(mHolder.track);
                            break;

                        case R.id.menu_share:
                            adapter.doShareTrack(mHolder.track);
                            break;

                        case R.id.menu_set_as_ringtone:
                            RingtoneActivity.show(adapter.mContext, mHolder.track);
                            break;

                        // Items not handled here return false so the click can be processed
                        // elsewhere.
                        default:
                            result = false;
                            break;
                    }
                    return result;
                }
            });
            popupMenu.show();
        }
    }
}
