/*
 * Shows the main tab of another user's profile: a section of recent tracks and a section of
 * playlists in a grid. onReload cancels pending requests and fetches both lists through one
 * BatchLoader. bindData and populateAdapter receive a DataHolder of both lists; they install the
 * grid layout and build the two sections. Column counts are worked out once in onCreate from the
 * screen size, and each player-service event ends in refreshAdapter.
 */
package ru.pelraro.mymusic.screen.profile;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.GenericMusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistListRequest;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistUserTracksRequest;
import ru.pelraro.mymusic.base.ArrayRecyclerFragment;
import ru.pelraro.mymusic.base.tracklist.ItemAction;
import ru.pelraro.mymusic.base.tracklist.SectionedAdapter;
import ru.pelraro.mymusic.base.tracklist.TrackListAdapterBuilder;
import ru.pelraro.mymusic.base.tracklist.TrackPlayAction;
import ru.pelraro.mymusic.screen.music.PlaylistAdapter2;
import ru.pelraro.mymusic.service.player.PlaybackState;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.BatchLoader;
import ru.pelraro.mymusic.utils.RecyclerTrackSelector;
import ru.pelraro.mymusic.widget.TouchRecyclerView;

public class FriendProfileMainFragment extends ArrayRecyclerFragment {

    private static final String STATE_FAIL_TEXT_KEY = AppUtils.getPrefKey(FriendProfileMainFragment.class, "state_fail_text");


    /**
     * A non-zero resource id is shown through setFailText every time the view is created. It
     * survives state saves.
     */
    int errorMessageRes = R.string.base_data_load_error;
    /**
     * Created in onResume when absent and dropped in onDestroyView, so each new view gets a
     * selector bound to its own RecyclerView.
     */
    RecyclerTrackSelector scrollHelper;

    private int portraitColumns;
    private int landscapeColumns;
    private UserInfo user;

    @Override
    public void bindData(Parcelable data) {
        bindHolder((DataHolder) data);
    }

    @Override
    public void populateAdapter(Parcelable data, SectionedAdapter adapter) {
        bindSections((DataHolder) data, adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Portrait uses the current width and landscape the longer screen side, so
        // landscapeColumns is never smaller.
        portraitColumns = calculateColumns(metrics.widthPixels);
        landscapeColumns = calculateColumns(Math.max(metrics.widthPixels, metrics.heightPixels));
        // The user must be in the arguments before load, because onReload reads user.uid.
        user = getArguments().getParcelable(FriendProfileActivity.EXTRA_USER_KEY);
        setBindingState(true, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (scrollHelper == null) {
            scrollHelper = new RecyclerTrackSelector(getRecyclerView(), this);
        }
    }

    @Override
    public void onPause() {
        // Relies on scrollHelper having been set by the preceding onResume.
        scrollHelper.endSelection();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_FAIL_TEXT_KEY, errorMessageRes);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_recycler_view_sections, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TouchRecyclerView list = (TouchRecyclerView) getRecyclerView();
        list.setOnInterceptTouchListener(new ProfileInterceptTouchListener(this));
        list.setOnTouchListener(new ProfileFragmentTouchListener(this));
        if (savedInstanceState != null) {
            // After recreation the saved id is used, defaulting to base_data_load_error when
            // absent. On a first view the current non-zero id is applied.
            errorMessageRes = savedInstanceState.getInt(STATE_FAIL_TEXT_KEY, R.string.base_data_load_error);
            setFailText(errorMessageRes);
        } else if (errorMessageRes != 0) {
            setFailText(errorMessageRes);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scrollHelper = null;
    }

    public void bindHolder(DataHolder holder) {
        super.bindData(holder);
        // A null holder leaves the layout manager as it was. Otherwise a grid of portraitColumns
        // spans is installed, and createDecorator decides each item's span.
        if (holder != null) {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), portraitColumns);
            getRecyclerView().setLayoutManager(layoutManager);
            layoutManager.setSpanSizeLookup(createDecorator(portraitColumns));
        }
    }

    public void bindSections(DataHolder holder, SectionedAdapter adapter) {
        TrackListAdapterBuilder builder = new TrackListAdapterBuilder(getActivity(), this);
        builder.setTracks(holder.tracks);
        builder.setMode(ItemAction.ADD, false);
        builder.setRowLongClickCallback(new ProfileViewClickListener(this));
        builder.setTrackClickListener(new TrackPlayAction());
        // The tracks section spans all portraitColumns, and its header opens the full track list.
        adapter.addSection(getText(R.string.profile_recent_tracks), new ProfileOpenTracksAction(this), portraitColumns, builder.build());
        ArrayList<Playlist> playlists = holder.playlists;

        ProfileOpenPlaylistsAction onHeaderClicked = null;
        // Playlists are capped at two rows. With 3 columns and 8 playlists the first 6 are kept
        // and the header opens all playlists; with 5 playlists all show and the header has no
        // action. The copy leaves holder.playlists whole.
        if (playlists.size() > portraitColumns * 2) {
            playlists = new ArrayList<>(playlists.subList(0, portraitColumns * 2));
            onHeaderClicked = new ProfileOpenPlaylistsAction(this);
        }
        PlaylistAdapter2 playlistsAdapter = new PlaylistAdapter2(playlists, this, true, false);
        adapter.addSection(getText(R.string.profile_user_playlists), onHeaderClicked, 1, playlistsAdapter);
    }

    @Override
    public void onReload() {
        super.onReload();
        // Отменяем запросы для обоих данных
        getApiClient().cancelByType(AudioPlaylistUserTracksRequest.class);
        getApiClient().cancelByType(AudioPlaylistListRequest.class);
        BatchLoader loader = new BatchLoader(getApiClient(), new ProfileDataCallback(this));
        loader.addRequest(new AudioPlaylistUserTracksRequest(getActivity(), user.uid, 5, 0));
        // The size passed is (landscapeColumns + 1) * 2 + 1, e.g. 13 for 5 landscape columns.
        // Since landscapeColumns is at least portraitColumns, this exceeds the two-row cap in
        // bindSections, so more playlists than fit can be detected.
        loader.addRequest(new AudioPlaylistListRequest(getActivity(), (landscapeColumns + 1) * 2 + 1, 0, user.uid));
        loader.executeAll();
    }

    /**
     * Each player-service callback below runs the base handling first, then refreshAdapter so the
     * rows are rebound with the new state.
     */
    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        refreshAdapter();
    }

    @Override
    public void onStateChanged(PlayerState state, PlaybackState playbackState) {
        super.onStateChanged(state, playbackState);
        refreshAdapter();
    }

    @Override
    public void onPlaylistUpdated() {
        super.onPlaylistUpdated();
        refreshAdapter();
    }

    @Override
    public void onBufferingChanged(boolean updating) {
        super.onBufferingChanged(updating);
        refreshAdapter();
    }

    @Override
    public void onTracksChanged(List tracks) {
        super.onTracksChanged(tracks);
        refreshAdapter();
    }

    @Override
    public void onPlaylistChanged() {
        super.onPlaylistChanged();
        refreshAdapter();
    }

    /**
     * Fits as many minimum-size covers into the width minus one small margin as whole division
     * allows, with at least 2. Width 1080, margin 16 and cover 320 give (1080 - 16) / 320 = 3;
     * width 500 gives 1, raised to 2.
     */
    protected int calculateColumns(int width) {
        int margin = getResources().getDimensionPixelSize(R.dimen.mw_padding_small);
        return Math.max((width - margin) / getResources().getDimensionPixelSize(R.dimen.mw_collections_min_cover_size), 2);
    }

    /**
     * Parcelable pair of the track and playlist lists from one load. writeToParcel and the Parcel
     * constructor must keep the same order, tracks first.
     */
    public static class DataHolder implements Parcelable {

        public final ArrayList<GenericMusicTrack> tracks;
        public final ArrayList<Playlist> playlists;

        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

            public DataHolder createFromParcel(Parcel source) {
                return new DataHolder(source);
            }

            public DataHolder[] newArray(int size) {
                return new DataHolder[size];
            }

        };

        public DataHolder(ArrayList<GenericMusicTrack> tracks, ArrayList<Playlist> playlists) {
            this.tracks = tracks;
            this.playlists = playlists;
        }

        DataHolder(Parcel in) {
            tracks = in.createTypedArrayList(GenericMusicTrack.CREATOR);
            playlists = in.createTypedArrayList(Playlist.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(tracks);
            dest.writeTypedList(playlists);
        }

    }
}
