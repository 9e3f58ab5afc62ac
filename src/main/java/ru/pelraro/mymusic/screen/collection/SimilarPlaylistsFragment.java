/*
 * Fragment showing a grid of playlists similar to the one passed in its arguments. onReload asks
 * for the first page and hands it to SimilarPlaylistsLoadCallback, which sets the data or the
 * empty or failed state. notifyDataChanged asks for the next page, starting at the holder's count,
 * and SimilarPlaylistsRefreshCallback appends it. The adapter wraps the playlist adapter with a
 * count header.
 */
package ru.pelraro.mymusic.screen.collection;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.audio.SimilarPlaylistsRequest;
import ru.pelraro.mymusic.screen.music.BasePlaylistListFragmentNew;
import ru.pelraro.mymusic.screen.music.PlaylistAdapter2;
import ru.pelraro.mymusic.screen.music.PlaylistGridFragment;
import ru.pelraro.mymusic.utils.HeaderAdapterWrapper;

public class SimilarPlaylistsFragment extends PlaylistGridFragment{

    private Playlist playlist;
    /**
     * Number of playlists asked for per request. The callbacks also pass it into the data holder
     * and into appendPage.
     */
    int pageSize = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments playlist stays null, and onReload and notifyDataChanged then throw when reading
        // typeId.
        if (args != null) {
            playlist = args.getParcelable(NuevoPlaylistActivity.EXTRA_PLAYLIST);
        }

        setBindingState(true, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Empty-state text and retry visibility are set after the superclass has built the view
        // they belong to.
        setEmptyText(R.string.similar_playlists_empty_text);
        setRetry1Visible(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                // Request code 100 is consumed here and never reaches the superclass; only result
                // code 2 triggers reload().
                if (resultCode == 2) {
                    reload();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public RecyclerView.Adapter createAdapter(ru.pelraro.mymusic.base.StatefulCollectionFragment.DataHolder holder) {
        // gridEnabled is read when the adapter is built, and the holder's items are passed in
        // directly.
        PlaylistAdapter2 adapter = new PlaylistAdapter2(getActivity(), holder.items, this, gridEnabled, false);
        HeaderAdapterWrapper wrapper = new HeaderAdapterWrapper(adapter);
        // The count header is attached to the wrapper, not to the inner playlist adapter.
        wrapper.addHeader(new PlaylistsCountHeader(this));
        return wrapper;
    }

    @Override
    public void onReload() {
        super.onReload();
        // The last argument is 0 here, where notifyDataChanged passes the current holder's count.
        final SimilarPlaylistsRequest request = new SimilarPlaylistsRequest(
                getActivity(),
                playlist.typeId,
                pageSize,
                0);
        // Both load paths cancel the request class before starting a new request; reload
        // and paging results arrive through different callbacks.
        getApiClient().cancelByType(SimilarPlaylistsRequest.class);
        getApiClient().startLoader(request, new SimilarPlaylistsLoadCallback(this));
    }

    @Override
    public void notifyDataChanged() {
        super.notifyDataChanged();
        // This runs after super.notifyDataChanged(), and getData() must already be a
        // BasePlaylistListFragmentNew.DataHolder for the count to be read.
        final SimilarPlaylistsRequest request = new SimilarPlaylistsRequest(
                getActivity(),
                playlist.typeId,
                pageSize,
                ((BasePlaylistListFragmentNew.DataHolder)getData()).count);
        // Cancelling first drops a still-running reload or page request, so its result cannot
        // arrive after this page's result.
        getApiClient().cancelByType(SimilarPlaylistsRequest.class);
        getApiClient().startLoader(request, new SimilarPlaylistsRefreshCallback(this));
    }
}
