/*
 * Handles the item chosen in a track's popup menu, acting on the owner holder's track through the
 * owner's adapter and host. Items cover sharing, ringtone, adding, deleting, deleting the file,
 * and adding or removing the track from the offline limit. Unknown ids return false.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.Toast;

import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.screen.OfflineLimitPopupActivity;
import ru.pelraro.mymusic.screen.ringtone.RingtoneActivity;
import ru.pelraro.mymusic.service.player.OfflineListenStore;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.utils.AppUtils;

class TrackMenuListener implements PopupMenu.OnMenuItemClickListener {

    final MoreMenuClickListener owner;

    TrackMenuListener(MoreMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        boolean result = true;
        switch (menuItem.getItemId()) {

            case R.id.menu_share:
                owner.adapter.shareTrack(owner.holder.track);
                break;

            case R.id.menu_ringtone:
                RingtoneActivity.start(owner.adapter.context, owner.holder.track);
                break;

            case R.id.menu_add:
                owner.adapter.addTrack(owner.holder.track);
                break;

            case R.id.menu_delete:
                owner.adapter.removeTrack(owner.holder.track);
                break;

            // After the download-or-stream call, the track is recorded in the adapter's added
            // tracks when the host's player state reports the playlist as downloaded.
            case R.id.menu_delete_file:
                AppUtils.downloadOrStream(owner.adapter.context, owner.adapter.host.getFragmentManager(), owner.adapter.playlistId, owner.holder.track.mid, owner.adapter.host.getScreenId());
                if(owner.adapter.host.getPlayerState().isDownloaded(owner.adapter.playlistId)) {
                    owner.adapter.addedTracks.add(owner.holder.track);
                }
                break;

            case R.id.menu_offline_limit:
                // Tracks in a licensed-tracks playlist are removed from the offline store; tracks
                // from any other playlist are added. Both paths need a network connection and show
                // a toast without one.
                if (Playlist.typeOfId(owner.adapter.playlistId) == PlaylistType.LICENSED_TRACKS) {
                    if (!AndroidUtils.isNetworkConnected(owner.adapter.context)) {
                        Toast.makeText(owner.adapter.context, R.string.preference_remove_licensed_hint_no_connection, Toast.LENGTH_SHORT).show();
                    } else {
                        FlurryStats.logEvent("Офлайн Лимит. Трек удален");
                        OfflineListenStore.removeTrack(owner.holder.track.mid);
                    }
                } else { // добавление
                    if (!AndroidUtils.isNetworkConnected(owner.adapter.context)) {
                        Toast.makeText(owner.adapter.context, R.string.preference_add_licensed_hint_no_connection, Toast.LENGTH_SHORT).show();
                    } else {
                        int c = AppPreferences.getCopyrightManager().getRemainingSeconds();
                        // When no seconds of the limit remain, the limit popup opens instead of
                        // the track being added.
                        if (c <= 0) {
                            Intent intent = new Intent(owner.adapter.host.getContext(), OfflineLimitPopupActivity.class);
                            owner.adapter.host.startActivity(intent);
                        } else {
                            FlurryStats.logEvent("Офлайн Лимит. Трек удален");
                            OfflineListenStore.addTrack(owner.holder.track);
                        }
                    }
                }
                break;
            default:
                // Returning false tells PopupMenu the item was not handled here.
                result = false;
        }
        return result;
    }
}
