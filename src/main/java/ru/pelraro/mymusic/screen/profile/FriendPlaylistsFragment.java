/*
 * Shows the playlists of the user passed in the fragment arguments under a count header, loading
 * them in pages of PAGE_SIZE through AudioPlaylistListRequest. The first page goes to
 * PlaylistsLoadCallback and later pages go to PlaylistsPageCallback. When a first load fails, the
 * callback stores a string resource in errorTextRes; the fragment saves it with its state and
 * applies it again as fail text once the view is recreated.
 */
package ru.pelraro.mymusic.screen.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistListRequest;
import ru.pelraro.mymusic.screen.music.BasePlaylistListFragmentNew;
import ru.pelraro.mymusic.screen.music.PlaylistAdapter2;
import ru.pelraro.mymusic.screen.music.PlaylistGridFragment;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.HeaderAdapterWrapper;

public class FriendPlaylistsFragment extends PlaylistGridFragment {


    /**
     * The Bundle key under which errorTextRes is kept across recreation.
     */
    private static final String STATE_FAIL_TEXT_KEY = AppUtils.getPrefKey(FriendPlaylistsFragment.class, "state_fail_text");
    /**
     * A fixed page size, used for every request and passed to appendPage by PlaylistsPageCallback.
     */
    public static final int PAGE_SIZE = 50;

    private UserInfo user;
    /**
     * The string resource for the fail text; 0 means none has been chosen.
     */
    int errorTextRes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        user = getArguments().getParcelable(FriendProfileActivity.EXTRA_USER_KEY);
        setBindingState(true, true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A saved state without the key yields base_data_load_error, while a saved 0 stays 0 and
        // leaves the fail text alone. For example, after a suspended-account failure and a
        // rotation, error_auth_suspended_other is restored and set again.
        if (savedInstanceState != null) {
            errorTextRes = savedInstanceState.getInt(STATE_FAIL_TEXT_KEY, R.string.base_data_load_error);
        }

        if (errorTextRes != 0) {
            setFailText(errorTextRes);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_FAIL_TEXT_KEY, errorTextRes);
    }

    @Override
    public RecyclerView.Adapter createAdapter(ru.pelraro.mymusic.base.StatefulCollectionFragment.DataHolder data) {
        // The playlist adapter is wrapped so that a PlaylistsHeaderView sits above the rows.
        PlaylistAdapter2 adapter = new PlaylistAdapter2(getActivity(), data.items, this, gridEnabled, false);
        HeaderAdapterWrapper wrapper = new HeaderAdapterWrapper(adapter);
        wrapper.addHeader(new PlaylistsHeaderView(this));
        return wrapper;
    }

    @Override
    public void onReload() {
        super.onReload();

        getApiClient().cancelByType(AudioPlaylistListRequest.class);
        getApiClient().startLoader(new AudioPlaylistListRequest(getActivity(), PAGE_SIZE, 0, user.uid), new PlaylistsLoadCallback(this));
    }

    @Override
    public void notifyDataChanged() {
        super.notifyDataChanged();

        // getData().count takes the place that 0 holds in onReload. For example, with 50 items
        // counted, the request carries 50 and 50.
        if (!getApiClient().hasType(AudioPlaylistListRequest.class)) {
            getApiClient().startLoader(new AudioPlaylistListRequest(getActivity(), PAGE_SIZE, ((ru.pelraro.mymusic.base.StatefulCollectionFragment.DataHolder) getData()).count, user.uid),
                    new PlaylistsPageCallback(this));
        }
    }
}
