package ru.pelraro.mymusic.base.adapter;

import android.content.Context;

import java.util.List;
import java.util.Set;

import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.base.ConnectionAwareFragment;
import ru.pelraro.mymusic.service.player.PlaylistInfo;
import ru.pelraro.mymusic.utils.Prefetcher;

/**
 * Collects adapter settings. Each build() makes a new adapter with its own prefetcher. Unset
 * fields stay null or false, and the track list and set are handed over by reference.
 */
public class TrackAdapterNew$Builder {

    private final Context mContext;
    private final ConnectionAwareFragment mFragment;

    private List mTracks;
    private TrackAdapterNew$TrackAdapterListener mListener;
    private TrackAdapterNew$TrackPlayStrategy mTrackPlayStrategy;
    private TrackAdapterNew$TrackAction mTrackAction;
    private boolean mCanDelete;
    private String mPaid;
    private TrackAdapterNew$OnStartTrackPreviewListener mOnStartTrackPreviewListener;
    private Set mDownloadedButDeletedTracks;

    public TrackAdapterNew$Builder(Context context, ConnectionAwareFragment fragment) {
        mContext = context;
        mFragment = fragment;
    }

    public TrackAdapterNew build() {
        final TrackAdapterNew adapter = new TrackAdapterNew(mContext, mFragment);
        adapter.mTracks = mTracks;
        adapter.mListener = mListener;
        adapter.mTrackPlayStrategy = mTrackPlayStrategy;
        adapter.mTrackAction = mTrackAction;
        adapter.mCanDelete = mCanDelete;
        adapter.mPaid = mPaid;
        adapter.mOnStartTrackPreviewListener = mOnStartTrackPreviewListener;
        // The prefetcher reads through the built adapter, so it sees later changes to its track
        // list.
        adapter.mPrefetcher = Prefetcher.createTrackListPrefetcher(mContext, new TrackAdapterNew$MyPrefetcherInterface(adapter));
        adapter.mDownloadedButDeletedTracks = mDownloadedButDeletedTracks;
        return adapter;
    }

    public TrackAdapterNew$Builder setTracks(List tracks) {
        mTracks = tracks;
        return this;
    }

    public TrackAdapterNew$Builder setListener(TrackAdapterNew$TrackAdapterListener listener) {
        mListener = listener;
        return this;
    }

    public TrackAdapterNew$Builder setTrackPlayStrategy(TrackAdapterNew$TrackPlayStrategy trackPlayStrategy) {
        mTrackPlayStrategy = trackPlayStrategy;
        return this;
    }

    /**
     * Each setAllowedActions call overwrites both the action and the delete flag set before.
     */
    public TrackAdapterNew$Builder setAllowedActions(TrackAdapterNew$TrackAction trackAction, boolean canDelete) {
        mTrackAction = trackAction;
        mCanDelete = canDelete;
        return this;
    }

    /**
     * Applies the same rules as TrackAdapterNew.getTrackAction and canDelete.
     */
    public TrackAdapterNew$Builder setAllowedActions(Playlist playlist, boolean fromMyMusic, boolean related) {
        setAllowedActions(TrackAdapterNew.getTrackAction(playlist, fromMyMusic), TrackAdapterNew.canDelete(playlist, fromMyMusic, related));
        return this;
    }

    /**
     * Deleting is never allowed when the source is a PlaylistInfo.
     */
    public TrackAdapterNew$Builder setAllowedActions(PlaylistInfo playlistInfo) {
        setAllowedActions(TrackAdapterNew.getTrackAction(playlistInfo), false);
        return this;
    }

    public TrackAdapterNew$Builder setPaid(String paid) {
        mPaid = paid;
        return this;
    }

    public TrackAdapterNew$Builder setOnStartTrackPreviewListener(TrackAdapterNew$OnStartTrackPreviewListener listener) {
        mOnStartTrackPreviewListener = listener;
        return this;
    }

    /**
     * The download and popup handlers add to this set while a playlist is downloading, so it must
     * be a non-null mutable set in that case.
     */
    public TrackAdapterNew$Builder setDownloadedButDeletedTracks(Set downloadedButDeletedTracks) {
        this.mDownloadedButDeletedTracks = downloadedButDeletedTracks;
        return this;
    }
}
