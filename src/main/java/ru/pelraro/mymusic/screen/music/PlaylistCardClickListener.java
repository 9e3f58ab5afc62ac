/*
 * Handles a tap on a playlist card according to the type of the playlist the holder holds at tap
 * time. PHONE_MUSIC opens the phone music screen of the host activity, SAVED_TRACKS shows a stub
 * message, and any other type does nothing.
 */
package ru.pelraro.mymusic.screen.music;

import android.view.View;

import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.utils.AppUtils;

/**
 * Click listener for the card in the playlist
 */
class PlaylistCardClickListener implements View.OnClickListener {

    final MusicPlaylistAdapter adapter;
    private final PlaylistViewHolder2 holder;

    public PlaylistCardClickListener(MusicPlaylistAdapter adapter, PlaylistViewHolder2 holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Playlist playlist = holder.playlist;
        switch (playlist.getType()) {
            case PHONE_MUSIC:
                ((MusicActivity) adapter.host.getActivity()).openPhoneMusic();
                break;
            case SAVED_TRACKS:
                AppUtils.showStubMessage(
                        adapter.host.getFragmentManager(),
                        "Карточка Сохраненные треки"
                );
                break;
        }
    }

}
