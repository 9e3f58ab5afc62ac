/*
 * Shows a friend's playlists as a paged list or grid with a count header, loaded through
 * PlaylistListRequest for the uid taken from the fragment arguments. onReload fetches the first
 * BATCH_SIZE playlists and then marks the screen empty, stores them in a DataHolder, or records
 * and shows a failure text. notifyDataChanged then fetches further pages, starting at the holder's
 * count, and hands them to appendPage. The failure text id is the one value saved in instance
 * state, so a recreated view shows the same message. onCreate must run before either load path,
 * since both read the uid from mUserInfo.
 */
package ru.pelraro.mymusic.screen.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanberen.hlplib.api.Request;
import com.lanberen.hlplib.api.SimpleRequestListener;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.mw.MwApiException;
import ru.pelraro.mymusic.api.request.mw.PlaylistListRequest;
import ru.pelraro.mymusic.api.request.mw.PlaylistListRequest.Result;
import ru.pelraro.mymusic.base.StatefulCollectionFragment;
import ru.pelraro.mymusic.screen.music.BasePlaylistListFragmentNew.DataHolder;
import ru.pelraro.mymusic.screen.music.PlaylistAdapterNew;
import ru.pelraro.mymusic.screen.music.SwitchableViewPlaylistListFragment;
import ru.pelraro.mymusic.screen.music.SwitchableViewPlaylistListFragment.BaseListHeaderHelper;
import ru.pelraro.mymusic.utils.MwUtils;
import ru.pelraro.mymusic.utils.RecyclerViewSpanAdapterWrapper;

public class FriendProfilePlaylistsFragment extends SwitchableViewPlaylistListFragment {
    /**
     * Page size used by the first request and by every appended page. appendPage receives the same
     * value, so the requested size and the size handed on always match.
     */
    public static final int BATCH_SIZE = 50;

    /**
     * Bundle key for mFailTextId, built by MwUtils.formatExtra from this class and a suffix.
     */
    private static final String STATE_FAIL_TEXT = MwUtils.formatExtra(FriendProfilePlaylistsFragment.class, "state_fail_text");

    /**
     * String resource shown on failure. 0 means no failure has been recorded, so onViewCreated
     * skips setFailText in that case.
     */
    @StringRes
    /* package */int mFailTextId;
    private UserInfo mUserInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserInfo = getArguments().getParcelable(FriendProfileActivity.EXTRA_USER);
        setBindingState(true, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_info_playlists, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // If the bundle has no such key, the generic playlist error text is used.
            mFailTextId = savedInstanceState.getInt(STATE_FAIL_TEXT, R.string.friend_profile_playlists_error);
        }
        if (mFailTextId != 0) {
            setFailText(mFailTextId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the id lets a recreated fragment restore the exact failure text, including the
        // access-denied variant.
        outState.putInt(STATE_FAIL_TEXT, mFailTextId);
    }

    @Override
    public RecyclerView.Adapter createAdapter(StatefulCollectionFragment.DataHolder data) {
        // mIsGrid from the switchable base decides list or grid presentation each time the adapter
        // is built.
        PlaylistAdapterNew adapter = new PlaylistAdapterNew(getActivity(), data.items, this, mIsGrid, false);
        RecyclerViewSpanAdapterWrapper wrapper = new RecyclerViewSpanAdapterWrapper(adapter);
        // ListHeaderHelper is an inner class. It reads index from this fragment's current
        // data each time it is bound.
        wrapper.addHeader(new ListHeaderHelper(this));
        return wrapper;
    }

    @Override
    public void onReload() {
        super.onReload();
        // Any playlist request still running, a page load included, is cancelled by class before
        // the offset-0 request goes out.
        getApiManager().cancel(PlaylistListRequest.class);
        PlaylistListRequest r = new PlaylistListRequest(getActivity(), BATCH_SIZE, 0, mUserInfo.uid);
        getApiManager().execute(r, new SimpleRequestListener<PlaylistListRequest.Result>() {
            @Override
            public void onSuccess(Request r, Result res) {
                super.onSuccess(r, res);
                if (res.playlists.isEmpty()) {
                    setEmpty();
                } else {
                    updateData(new DataHolder(res.playlists, res.offset, res.totalCount));
                }
            }

            @Override
            public void onFailed(Request r, Exception e) {
                super.onFailed(r, e);
                // Only an MwApiException whose error code is 202 selects the access-denied text.
                // Every other exception gets the generic error.
                if (e instanceof MwApiException && ((MwApiException) e).getError().getErrorCode() == 202) {
                    mFailTextId = R.string.friend_profile_playlists_error_accessdenied;
                } else {
                    mFailTextId = R.string.friend_profile_playlists_error;
                }
                // The text is applied before setFailed and kept in mFailTextId so that
                // onSaveInstanceState can persist it.
                setFailText(mFailTextId);
                setFailed();
            }
        });
    }

    @Override
    public void notifyDataChanged() {
        super.notifyDataChanged();
        // notifyDataChanged can be called repeatedly while scrolling. While any playlist request is in
        // flight, including a refresh, no second page is requested.
        if (!getApiManager().hasRequest(PlaylistListRequest.class)) {
            // Next page offset is the current holder's count. The cast expects the music
            // DataHolder that onReload stored.
            PlaylistListRequest r = new PlaylistListRequest(getActivity(), BATCH_SIZE, ((DataHolder) getData()).count, mUserInfo.uid);
            getApiManager().execute(r, new SimpleRequestListener<Result>() {
                @Override
                public void onSuccess(Request r, Result res) {
                    super.onSuccess(r, res);
                    // A page is appended whatever its size, including an empty one.
                    appendPage(res.playlists, BATCH_SIZE);
                }

                @Override
                public void onFailed(Request r, Exception e) {
                    super.onFailed(r, e);
                    // A failed page passes null items to appendPage; setFailed is used only by
                    // the refresh path.
                    appendPage(null, BATCH_SIZE);
                }
            });
        }
    }

    /**
     * Header row for the span wrapper. As an inner class it reaches the enclosing fragment's
     * getData instead of holding its own copy of the data.
     */
    public class ListHeaderHelper extends BaseListHeaderHelper {
        public ListHeaderHelper(FriendProfilePlaylistsFragment fragment) {
            super(R.layout.view_playlist_list_header);
        }

        @Override
        public void onBindView(View view) {
            super.onBindView(view);
            TextView text = (TextView) view.findViewById(R.id.playlist_list_total);
            // MwUtils.Plurals turns the holder's index into the pluralized playlist total.
            text.setText(MwUtils.Plurals.getPlaylists(((DataHolder) getData()).index));
        }
    }
}
