/*
 * Shows a fixed list of playlists, passed in the fragment arguments, in the grid fragment with a
 * header on top. onCreate wraps the parcelled list in a DataHolder and hands it to updateData.
 * createAdapter builds a PlaylistAdapter2 from the holder's items and places it behind a
 * HeaderAdapterWrapper with a PlaylistsHeader. Reloads add no items.
 */
package ru.pelraro.mymusic.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.screen.music.BasePlaylistListFragmentNew;
import ru.pelraro.mymusic.screen.music.PlaylistAdapter2;
import ru.pelraro.mymusic.screen.music.PlaylistGridFragment;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.HeaderAdapterWrapper;

public class PlaylistsFragment extends PlaylistGridFragment {
    public static final String ARG_PLAYLISTS = AppUtils.getPrefKey(PlaylistsFragment.class, "playlists");
    public static final String ARG_IS_MY = AppUtils.getPrefKey(PlaylistsFragment.class, "is_my");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ARG_PLAYLISTS must be present; the list's size is passed for both count arguments of the
        // holder.
        ArrayList<Parcelable> data = getArguments().getParcelableArrayList(ARG_PLAYLISTS);
        BasePlaylistListFragmentNew.DataHolder holder = new BasePlaylistListFragmentNew.DataHolder(data, data.size(), data.size());
        updateData((Parcelable) holder);

        setBindingState(true, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_recycler_view, container, false);
    }

    @Override
    public RecyclerView.Adapter createAdapter(StatefulCollectionFragment.DataHolder data) {
        BasePlaylistListFragmentNew.DataHolder holder = (BasePlaylistListFragmentNew.DataHolder) data;
        // ARG_IS_MY defaults to false when absent, and gridEnabled comes from the grid base class.
        PlaylistAdapter2 adapter = new PlaylistAdapter2(holder.items, this, gridEnabled, getArguments().getBoolean(ARG_IS_MY, false));
        HeaderAdapterWrapper wrapper = new HeaderAdapterWrapper(adapter);
        wrapper.addHeader(new PlaylistsHeader(this));
        return wrapper;
    }

    @Override
    public void onReload() {
        super.onReload();

        // All items came from the arguments, so after the base reload this only appends an empty
        // page and makes no request.
        appendPage(Collections.emptyList(), 50);
    }
}
