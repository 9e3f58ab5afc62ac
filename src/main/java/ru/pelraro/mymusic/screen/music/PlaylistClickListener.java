/*
 * Opens the screen that matches a tapped playlist card. Phone-music playlists are handed to the
 * host MusicActivity, and saved and licensed tracks open their own activities. Everything else
 * opens NuevoPlaylistActivity for a result tagged REQUEST_CODE_EDIT_PLAYLIST. The checks run in
 * that order, so the first matching type wins.
 */
package ru.pelraro.mymusic.screen.music;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.screen.collection.NuevoPlaylistActivity;
import ru.pelraro.mymusic.screen.collection.licensedtracks.LicensedTracksActivity;
import ru.pelraro.mymusic.screen.collection.savedtracks.SavedTracksActivity;

class PlaylistClickListener implements View.OnClickListener {

        final PlaylistAdapter2 adapter;
        private final PlaylistViewHolder holder;

        public PlaylistClickListener(PlaylistAdapter2 adapter, PlaylistViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;

        }

        @Override
        public void onClick(View view) {
            final Playlist playlist = holder.playlist;

            // Phone music is recognised from typeId through typeOfId rather than getType(); the
            // host activity must be a MusicActivity, or the cast throws.
            if (Playlist.typeOfId(playlist.typeId) == PlaylistType.PHONE_MUSIC) {
                MusicActivity activity = (MusicActivity) adapter.fragment.getActivity();
                activity.openPhoneMusic();
            } else if (playlist.getType() == PlaylistType.SAVED_TRACKS) {
                Intent intent = new Intent(view.getContext(), SavedTracksActivity.class);
                adapter.fragment.startActivity(intent);
            } else if  (playlist.getType() == PlaylistType.LICENSED_TRACKS) {
                Intent intent = new Intent(view.getContext(), LicensedTracksActivity.class);
                adapter.fragment.startActivity(intent);
            } else if (adapter.shuffle) {
                // пока идёт импорт, плейлист не открываем
                if (playlist.isDownloaded(adapter.fragment.getPlayer())) {
                    // With shuffle set, a playlist for which isDownloaded on the player connection
                    // is true gets only this toast and nothing opens.
                    Toast.makeText(view.getContext(), R.string.import_in_progress_toast, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The extras carry the playlist itself and the shuffle flag, which is sent as the
                // from-my-music marker.
                Intent intent = new Intent(view.getContext(), NuevoPlaylistActivity.class);
                intent.putExtra(NuevoPlaylistActivity.EXTRA_PLAYLIST, playlist);
                intent.putExtra(NuevoPlaylistActivity.EXTRA_IS_FROM_MY_MUSIC, adapter.shuffle);
                adapter.fragment.startActivityForResult(intent, PlaylistAdapter2.REQUEST_CODE_EDIT_PLAYLIST);
            } else {
                // Without shuffle the screen opens with the same extras, and no isDownloaded check
                // is made first.
                Intent intent = new Intent(view.getContext(), NuevoPlaylistActivity.class);
                intent.putExtra(NuevoPlaylistActivity.EXTRA_PLAYLIST, playlist);
                intent.putExtra(NuevoPlaylistActivity.EXTRA_IS_FROM_MY_MUSIC, adapter.shuffle);
                adapter.fragment.startActivityForResult(intent, PlaylistAdapter2.REQUEST_CODE_EDIT_PLAYLIST);
            }
        }
    }
