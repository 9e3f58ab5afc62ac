/*
 * Lists the followers of one playlist page by page, using the typeId and refsCount of the playlist
 * passed in the arguments. onReload starts again from the first page. notifyDataChanged asks for
 * the next page, starting at the number of followers already loaded.
 */
package ru.pelraro.mymusic.screen.collection;

import android.os.Bundle;
import android.view.View;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistSubscribersRequest;
import ru.pelraro.mymusic.api.request.audio.FollowersRequest;
import ru.pelraro.mymusic.base.SimplePeopleFragment;
import ru.pelraro.mymusic.utils.PluralStrings;

public class PlaylistSubscribersFragment extends SimplePeopleFragment {
    private String playlistId;
    private int playlistCount;

    public PlaylistSubscribersFragment() {}

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // Without arguments or without a playlist, the id stays null and the count stays zero.
        if(args != null) {
            Playlist playlist = (Playlist)args.getParcelable(NuevoPlaylistActivity.EXTRA_PLAYLIST);
            if(playlist != null) {
                this.playlistId = playlist.typeId;
                this.playlistCount = playlist.refsCount;
            }
        }
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setEmptyText(R.string.subscribers_empty_text);
    }

    @Override
    public CharSequence getTitle(final int count) {
        // The title is a plural followers phrase built from the given count.
        return PluralStrings.getFollowersText(count);
    }

    @Override
    public void onReload() {
        super.onReload();
        // Any pending subscribers request is cancelled first, so only the new first-page request
        // remains.
        this.getApiClient().cancelByType(AudioPlaylistSubscribersRequest.class);
        int count = getPageSize();
        this.getApiClient().startLoader(new AudioPlaylistSubscribersRequest(this.playlistId, count, 0, this.playlistCount), new PeopleLoadCallback(this, count));
    }

    @Override
    public void notifyDataChanged() {
        // No new page is requested while a subscribers request is still running, which keeps page
        // loads one at a time. For example, with 20 loaded and a page size of 20, the next request
        // starts at offset 20.
        if(!this.getApiClient().hasType(AudioPlaylistSubscribersRequest.class)) {
            int count = getPageSize();
            SimplePeopleFragment.DataHolder data = (SimplePeopleFragment.DataHolder)this.getData();
            AudioPlaylistSubscribersRequest request = new AudioPlaylistSubscribersRequest(this.playlistId, count, data.count, this.playlistCount);
            this.getApiClient().startLoader(request, new PeopleCollectionCallback(this, count));
        }
    }
}
