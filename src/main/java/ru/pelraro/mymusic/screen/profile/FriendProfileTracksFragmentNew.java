/*
 * Lists a friend's tracks from PlaylistUserTracksRequest in a track adapter, wrapped so that a
 * header span shows the track count. onReload cancels any pending track request, loads the first
 * page, and calls setEmpty, updateData or setFailed. notifyDataChanged loads the next page from
 * the holder's count while no track request is pending, and passes it to appendPage. The adapter
 * built in createAdapter reads its items from the DataHolder these loads supply. The header reads
 * that same holder each time it is bound.
 */
package ru.pelraro.mymusic.screen.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanberen.hlplib.api.Request;
import com.lanberen.hlplib.api.SimpleRequestListener;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Track;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.PaginationResponse;
import ru.pelraro.mymusic.api.request.mw.PlaylistUserTracksRequest;
import ru.pelraro.mymusic.api.request.mw.TracksResponse;
import ru.pelraro.mymusic.base.GenericTracksFragmentNew;
import ru.pelraro.mymusic.base.GenericTracksFragmentNew.DataHolder;
import ru.pelraro.mymusic.base.StatefulCollectionFragment;
import ru.pelraro.mymusic.base.adapter.TrackAdapterNew;
import ru.pelraro.mymusic.base.tracklist.ItemAction;
import ru.pelraro.mymusic.utils.MwUtils;
import ru.pelraro.mymusic.utils.RecyclerViewSpanAdapterWrapper;

public class FriendProfileTracksFragmentNew extends GenericTracksFragmentNew {
    private UserInfo mUserInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FriendProfileActivity.EXTRA_USER is required; with a null mUserInfo the uid reads in
        // onReload and notifyDataChanged throw.
        mUserInfo = getArguments().getParcelable(FriendProfileActivity.EXTRA_USER);
        setBindingState(true, true);
        setDragOptions(false, true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Empty-state text for the setEmpty call made after an empty first page.
        setEmptyText(R.string.friend_profile_no_music);
    }

    @Override
    public RecyclerView.Adapter createAdapter(StatefulCollectionFragment.DataHolder data) {
        // This fragment serves as the adapter's callback and as its track preview listener. The
        // ADD action is turned off and SimpleTrackPlayStrategy handles playback.
        TrackAdapterNew.Builder bld = new TrackAdapterNew.Builder(getActivity(), this);
        bld.setTracks(data.items);
        bld.setAllowedActions(ItemAction.ADD, false);
        bld.setOnStartTrackPreviewListener(this);
        bld.setTrackPlayStrategy(new TrackAdapterNew.SimpleTrackPlayStrategy());
        // The built adapter is wrapped so the header span can sit alongside the track rows.
        RecyclerViewSpanAdapterWrapper wrapper = new RecyclerViewSpanAdapterWrapper(bld.build());
        wrapper.addHeader(new HeaderSpan(this));
        return wrapper;
    }

    @Override
    public void onReload() {
        super.onReload();
        // Cancelling by class drops a pending page request before the list restarts at offset 0.
        getApiManager().cancel(PlaylistUserTracksRequest.class);
        // Final so both listener branches reuse the size that was sent. For example, a page size
        // of 30 means 30 tracks are requested at offset 0 and the holder records 30.
        final int batchSize = getPageSize();
        PlaylistUserTracksRequest r = new PlaylistUserTracksRequest(getActivity(), mUserInfo.uid, batchSize, 0);
        getApiManager().execute(r, new SimpleRequestListener<PaginationResponse<TracksResponse>>() {
            @Override
            public void onSuccess(Request<PaginationResponse<TracksResponse>> r, PaginationResponse<TracksResponse> res) {
                super.onSuccess(r, res);
                // Tracks are nested inside the response's data. An empty first page goes to
                // setEmpty instead of updateData.
                ArrayList<Track> tracks = res.data.getTracks();
                if (tracks.isEmpty()) {
                    setEmpty();
                } else {
                    // The holder gets the requested page size and the server total, not the size
                    // of tracks.
                    updateData(new DataHolder(tracks, batchSize, res.totalCount));
                }
            }

            @Override
            public void onFailed(Request r, Exception e) {
                super.onFailed(r, e);
                setFailed();
            }
        });
    }

    @Override
    public void notifyDataChanged() {
        // hasRequest matches reloads and page loads alike, so scrolling cannot start overlapping
        // track requests.
        if (!getApiManager().hasRequest(PlaylistUserTracksRequest.class)) {
            final int batchSize = getPageSize();
            // Offset is the current holder's count. The cast expects the
            // GenericTracksFragmentNew.DataHolder stored by onReload.
            PlaylistUserTracksRequest r = new PlaylistUserTracksRequest(getActivity(), mUserInfo.uid, batchSize, ((DataHolder) getData()).count);
            getApiManager().execute(r, new SimpleRequestListener<PaginationResponse<TracksResponse>>() {
                @Override
                public void onSuccess(Request<PaginationResponse<TracksResponse>> r, PaginationResponse<TracksResponse> res) {
                    super.onSuccess(r, res);
                    // The tracks list inside the response's data is what gets appended, whatever
                    // its length.
                    appendPage(res.data.getTracks(), batchSize);
                }

                @Override
                public void onFailed(Request r, Exception e) {
                    super.onFailed(r, e);
                    // A failed page passes null items instead of calling setFailed.
                    appendPage(null, batchSize);
                }
            });
        }
    }

    /* package */class HeaderSpan extends RecyclerViewSpanAdapterWrapper.Span {
        public HeaderSpan(FriendProfileTracksFragmentNew fragment) {
            // Inflates track_list_header as the header span's layout.
            super(R.layout.track_list_header, 0, 1);
        }

        @Override
        public void onBindView(View view) {
            // Runs on every bind, so the title follows the latest holder's index, formatted with
            // the track plural.
            TextView title = (TextView) view.findViewById(R.id.header_title);
            title.setText(MwUtils.Plurals.getTracks(((DataHolder) getData()).index));
        }
    }
}
