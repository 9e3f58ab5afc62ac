/*
 * Lists the tracks of the user passed in the fragment arguments, paging through
 * AudioPlaylistUserTracksRequest. onReload cancels requests of that type and loads the first page
 * into ProfileTracksCallback. notifyDataChanged asks for the next page through
 * ProfilePageCallback, unless a request of that type is still present. Rows use the ADD item mode,
 * play a track on click and report long clicks to this fragment, all under a TrackCountHeader.
 */
package ru.pelraro.mymusic.screen.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistUserTracksRequest;
import ru.pelraro.mymusic.base.GenericTracksFragmentNew;
import ru.pelraro.mymusic.base.tracklist.ItemAction;
import ru.pelraro.mymusic.base.tracklist.TrackListAdapterBuilder;
import ru.pelraro.mymusic.base.tracklist.TrackPlayAction;
import ru.pelraro.mymusic.utils.HeaderAdapterWrapper;

public class FriendTracksFragment extends GenericTracksFragmentNew {

    private UserInfo user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user must be in the arguments under EXTRA_USER_KEY, because both requests read its
        // uid.
        user = getArguments().getParcelable(FriendProfileActivity.EXTRA_USER_KEY);
        setBindingState(true, true);
        setDragOptions(false, true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(R.string.audio_tracks_zero);
    }

    @Override
    public RecyclerView.Adapter createAdapter(ru.pelraro.mymusic.base.StatefulCollectionFragment.DataHolder data) {
        TrackListAdapterBuilder builder = new TrackListAdapterBuilder(getActivity(), this);
        builder.setTracks(data.items);
        builder.setMode(ItemAction.ADD, false);
        builder.setRowLongClickCallback(this);
        builder.setTrackClickListener(new TrackPlayAction());
        // The built adapter is wrapped so that a TrackCountHeader is placed above the track rows.
        HeaderAdapterWrapper adapter = new HeaderAdapterWrapper(builder.build());
        adapter.addHeader(new TrackCountHeader(this));
        return adapter;
    }

    @Override
    public void onReload() {
        super.onReload();
        getApiClient().cancelByType(AudioPlaylistUserTracksRequest.class);
        // The page size goes to the request and the callback. The fourth argument is the start
        // position: 0 here, and getData().count in notifyDataChanged.
        int firstOffset = getPageSize();
        getApiClient().startLoader(new AudioPlaylistUserTracksRequest(getActivity(), user.uid, firstOffset, 0),
                new ProfileTracksCallback(this, firstOffset));
    }

    @Override
    public void notifyDataChanged() {
        // For example, with getPageSize() at 30 and getData().count at 60, the request carries 30
        // and 60, and ProfilePageCallback receives 30.
        if (!getApiClient().hasType(AudioPlaylistUserTracksRequest.class)) {
            int offset = getPageSize();
            getApiClient().startLoader(new AudioPlaylistUserTracksRequest(getActivity(), user.uid, offset, ((ru.pelraro.mymusic.base.StatefulCollectionFragment.DataHolder) getData()).count),
                    new ProfilePageCallback(this, offset));
        }
    }
}
