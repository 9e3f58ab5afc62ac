package ru.pelraro.mymusic.screen.collection;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ac;
import android.support.v7.widget.fe;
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

/**
 * Grid of playlists similar to the one in the arguments, loaded in pages of pageSize (100), with a
 * count header above.
 */
public class SimilarPlaylistsFragment extends PlaylistGridFragment{

    private Playlist playlist;
    int pageSize = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments playlist stays null, and onReload and d_ then throw when reading
        // typeId.
        if (args != null) {
            playlist = args.getParcelable(NuevoPlaylistActivity.EXTRA_PLAYLIST);
        }

        a(true, true);
    }

    @ac
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @ac Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        c(R.string.similar_playlists_empty_text);
        e(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                // Request code 100 is consumed here and never reaches the superclass; only result
                // code 2 triggers A().
                if (resultCode == 2) {
                    A();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public fe createAdapter(BasePlaylistListFragmentNew.DataHolder holder) {
        // The adapter is wrapped so the count header sits above the playlist items.
        PlaylistAdapter2 adapter = new PlaylistAdapter2(getActivity(), holder.items, this, gridEnabled, false);
        HeaderAdapterWrapper wrapper = new HeaderAdapterWrapper(adapter);
        wrapper.addHeader(new PlaylistsCountHeader(this));
        return wrapper;
    }

    @Override
    public void onReload() {
        super.onReload();
        // Reload always passes 0 as the last request argument.
        final SimilarPlaylistsRequest request = new SimilarPlaylistsRequest(
                getActivity(),
                playlist.typeId,
                pageSize,
                0);
        // Both load paths call g().a with the request class before starting a new request; reload
        // and paging results arrive through different callbacks.
        g().a(SimilarPlaylistsRequest.class);
        g().a(request, new SimilarPlaylistsLoadCallback(this));
    }

    @Override
    public void d_() {
        super.d_();
        // Paging passes the current holder's count where reload passes 0; with 100 playlists held,
        // that is 100.
        final SimilarPlaylistsRequest request = new SimilarPlaylistsRequest(
                getActivity(),
                playlist.typeId,
                pageSize,
                ((BasePlaylistListFragmentNew.DataHolder)w()).count);
        g().a(SimilarPlaylistsRequest.class);
        g().a(request, new SimilarPlaylistsRefreshCallback(this));
    }
}
