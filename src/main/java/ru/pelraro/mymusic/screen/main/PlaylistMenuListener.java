/*
 * Handles the player's popup menu: setting the current track as a ringtone, opening the screen
 * that owns the playing playlist, and opening audio effects. The host object passed in exposes,
 * through its fragment field, the player fragment whose activity, current track and player are
 * used. The playlist type decides which collection screen opens, and the editable flag is sent
 * only to the generic playlist screen.
 */
package ru.pelraro.mymusic.screen.main;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.screen.collection.NuevoPlaylistActivity;
import ru.pelraro.mymusic.screen.collection.licensedtracks.LicensedTracksActivity;
import ru.pelraro.mymusic.screen.collection.phonemusic.PhoneMusicActivity;
import ru.pelraro.mymusic.screen.collection.savedtracks.SavedTracksActivity;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.screen.ringtone.RingtoneActivity;
import ru.pelraro.mymusic.service.player.PlayerTrack;
import ru.pelraro.mymusic.utils.AppUtils;

/**
 * Listener for the player menu items in {@link PlayerFragment}.
 */
class PlaylistMenuListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Reached as fragment.fragment to get the player fragment.
     */
    final PlaylistMenuClickListener fragment;
    final Playlist playlist;
    /**
     * Sent as EXTRA_IS_FROM_MY_MUSIC when a generic playlist is opened.
     */
    final boolean editable;

    PlaylistMenuListener(PlaylistMenuClickListener fragment, Playlist playlist, boolean editable) {
        this.fragment = fragment;
        this.playlist = playlist;
        this.editable = editable;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Every known item counts as handled, even when it leads to no action.
        boolean handled = true;
        switch (menuItem.getItemId()) {
            case R.id.menu_ringtone:
                final PlayerTrack currentTrack = fragment.fragment.getCurrentTrack();
                // With no current track the ringtone item does nothing, but it is still reported
                // as handled.
                if (currentTrack != null) {
                    RingtoneActivity.start(fragment.fragment.getActivity(), currentTrack);
                }
                break;

            case R.id.menu_playlist:
                // Playlist types without a case here open nothing.
                switch (playlist.getType()) {

                    case LICENSED_TRACKS:
                        Intent licensedIntent = new Intent(fragment.fragment.getActivity(), LicensedTracksActivity.class);
                        fragment.fragment.getActivity().startActivity(new Intent(licensedIntent));
                        break;

                    case PHONE_MUSIC:
                        fragment.fragment.getActivity().startActivity(new Intent(fragment.fragment.getActivity(), PhoneMusicActivity.class));
                        break;

                    case RECOMMENDED:
                        Intent intent = new Intent(fragment.fragment.getActivity(), MusicActivity.class);
                        // CLEAR_TOP brings an existing MusicActivity to the front and closes the
                        // activities above it; the action asks it to open recommendations.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setAction("open_recommendations");
                        fragment.fragment.getActivity().startActivity(intent);
                        break;

                    case SAVED_TRACKS:
                        Intent trackIntent = new Intent(fragment.fragment.getActivity(), SavedTracksActivity.class);
                        fragment.fragment.getActivity().startActivity(trackIntent);
                        break;

                    case GENERIC:
                        // The playlist object itself goes into the intent, which putExtra accepts
                        // only for Parcelable or Serializable values.
                        final Intent favoritesIntent = new Intent(fragment.fragment.getActivity(), NuevoPlaylistActivity.class)
                                .putExtra(NuevoPlaylistActivity.EXTRA_PLAYLIST, playlist)
                                .putExtra(NuevoPlaylistActivity.EXTRA_IS_FROM_MY_MUSIC, editable);
                        fragment.fragment.getActivity().startActivity(favoritesIntent);
                        break;

                }
                break;

            case R.id.menu_audiofx:
                AppUtils.openAudioEffects(fragment.fragment, fragment.fragment.getPlayer());
                break;

            default:
                // Unknown ids return false, so the menu can pass them on to other handlers.
                handled = false;
                break;
        }
        return handled;
    }
}
