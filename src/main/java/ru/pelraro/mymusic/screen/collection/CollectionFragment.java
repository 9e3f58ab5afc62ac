/*
 * Shows the user's own collection as a track list driven by the player service. Once the service
 * is connected and the fragment is resumed, it takes the service's queue, adopts its current
 * playlist and listens for refresh events until onPause drops the queue again. Connection and
 * resume can arrive in either order, so onResume and onServiceConnected both run the same setup,
 * guarded by playerService being null. The header, bound by HeaderViewHolder, shows import
 * progress from the queue's primary request. The offline action opens one of three dialogs, and
 * onDialogResult maps their tags back to download, cancel or removal.
 */
package ru.pelraro.mymusic.screen.collection;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanberen.hlplib.utils.MessageDialogFragment;
import com.lanberen.hlplib.utils.MessageDialogListener;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.DownloadWorkflow;
import ru.pelraro.mymusic.base.ViewState;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.screen.music.Refreshable;
import ru.pelraro.mymusic.service.player.PlayerController;
import ru.pelraro.mymusic.service.player.PlayerIntents;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.player.RefreshEvent;
import ru.pelraro.mymusic.service.player.RefreshListener;
import ru.pelraro.mymusic.utils.AppUtils;

public class CollectionFragment extends PlaylistTracksFragment
        implements MessageDialogListener, Refreshable {
    /**
     * Set by HeaderViewHolder when the header is bound and null until then, so the code that uses
     * it checks it first.
     */
    View importLayout;
    TextView descriptionText;
    private SwipeRefreshLayout swipeRefresh;
    private PlayerController playerService;
    private PlayerServiceConnection playlistManager;
    /**
     * Held in a field so onPause can remove the very instance that was added.
     */
    private RefreshListener playerListener2 = event -> onPlayerEvent(event);
    /**
     * Guards against adding the listener twice; it is reset in onPause together with the queue.
     */
    private boolean subscribed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myMusic = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing if the service isn't ready yet, in which case onServiceConnected does the
        // setup, or if the queue is already held.
        if (isPlayerReady() && playerService == null) {
            playerService = getPlayer().getQueue();
            loadCurrentPlaylist(false);
            hasCachedTracks();
        }
    }

    /**
     * Subscribes playerListener2 to the queue only once; the subscribed flag stops a second add
     * when both setup paths run.
     */
    private void hasCachedTracks() {
        if (!subscribed) {
            playerService.addListener(playerListener2);
            subscribed = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing playerService makes the next onResume or onServiceConnected repeat the whole
        // setup, and lets a posted refreshOnPlayerUpdate see that the queue is gone.
        if (playerService != null) {
            playerService.removeListener(playerListener2);
            playerService = null;
            subscribed = false;
        }
    }

    @Override
    public void attachView(View v) {
        super.attachView(v);
        // The swipe layout is looked up as optional, so it may be null; setCount checks for that.
        swipeRefresh = (SwipeRefreshLayout) AppUtils.findOptionalView(v, R.id.layout_swipe);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_standalone_track_list, container, false);
    }

    /**
     * Показать стандартное состояние без данных.
     */
    @Override
    protected void showEmptyState() {
        // For an empty collection, the retry action is relabelled to open search through
        // OpenSearchClickListener.
        setEmptyText(R.string.playlist_default_empty);
        setRetry1Visible(true);
        setRetry1Action(R.string.music_collection_empty_search, new OpenSearchClickListener(this));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh reloads the list; setCount turns the spinner off once a count arrives.
        swipeRefresh.setOnRefreshListener(() -> reload());
    }

    /**
     * Left empty because the playlist comes from the player queue in loadCurrentPlaylist, not from
     * arguments.
     */
    @Override
    protected void loadArguments() {
    }

    @Override
    protected OfflineSwitchHolder createHeaderView() {
        return new HeaderViewHolder(this);
    }

    /**
     * Progress and completion of a refresh force a reload; a VK status change only re-evaluates
     * the header; other events are ignored.
     */
    private void onPlayerEvent(RefreshEvent e) {
        if (e == RefreshEvent.REFRESH_PROGRESS || e == RefreshEvent.REFRESH_COMPLETE) {
            loadCurrentPlaylist(true);
        } else if (e == RefreshEvent.VK_STATUS_CHANGED) {
            updateHeaderVisibility();
        }
    }

    /**
     * The import header is shown only when a queue and a playlist exist and the queue's primary
     * request is enabled; otherwise the layout is hidden if it has been bound.
     */
    final void updateHeaderVisibility() {
        if (playerService != null && playlist != null && playerService.getPrimaryRequest().isEnabled()) {
            // Posted to the RecyclerView so the text update runs on a later main-thread pass, not
            // inside the current call, which can come from header binding.
            getRecyclerView().post(() -> refreshOnPlayerUpdate());
        } else if (importLayout != null) {
            importLayout.setVisibility(View.GONE);
        }
    }

    final void refreshOnPlayerUpdate() {
        // Checked again because onPause may have dropped the queue between posting and running.
        if (playerService != null) {
            updateDescriptionText();
        }
    }

    private void updateDescriptionText() {
        // Если в плейлисте нет треков, показываем пустой список.
        if (playlist.tracksCount == 0 && getState() != ViewState.DATA) {
            // This only happens while the state is not yet DATA, so a list already on screen is
            // not replaced.
            ArrayList noTracks = new ArrayList<>();
            updateData(new DataHolder(noTracks, 0, false, 0));
        }
        // The progress text comes from the queue's primary request and is built with the current
        // context.
        String descriptionString = playerService.getPrimaryRequest().buildProgressText(getContext());

        if (importLayout != null) {
            importLayout.setVisibility(View.VISIBLE);
            descriptionText.setText(descriptionString);
        }
        // The header count follows playlist.tracksCount whether or not the import layout exists.
        setHeaderCount(playlist.tracksCount);
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        // Stored even if the player isn't ready yet, since refresh2 and the download actions check
        // its connection themselves.
        playlistManager = getPlayer();
        if (isPlayerReady() && playerService == null) {
            playerService = getPlayer().getQueue();
            loadCurrentPlaylist(false);
            // Unlike onResume, this path also refreshes the header right away.
            updateHeaderVisibility();
            hasCachedTracks();
        }
    }

    /**
     * Adopts the queue's current playlist only if none is set yet, then reloads when forced or
     * when nothing has been loaded. For example, the first setup, with forceReload false and no
     * data, reloads once; a later REFRESH_PROGRESS reloads again even though data exists.
     * notifyPlaylistChanged runs in every case and so also updates the activity's FAB.
     */
    private void loadCurrentPlaylist(boolean forceReload) {
        if (playlist == null) {
            playlist = playerService.getCurrentPlaylist();
        }
        if (playlist != null && (forceReload || getData() == null)) {
            reload();
        }
        notifyPlaylistChanged();
    }

    /**
     * Returns the playlist's track count, or 0 when no playlist has been adopted yet.
     */
    public int updateHeaderPlaying() {
        return playlist != null ? playlist.tracksCount : 0;
    }

    @Override
    protected void setCount(int count) {
        super.setCount(count);
        // A new count means loading has finished, so the pull-to-refresh spinner is stopped.
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
    }

    public void refreshPlaylist(String playlistId) {
        // Asks the player service through PlayerIntents to refresh now.
        PlayerIntents.startRefreshNow();
    }

    @Override
    protected void notifyPlaylistChanged() {
        super.notifyPlaylistChanged();
        // The host is cast to MusicActivity; when the fragment is detached, getActivity returns
        // null and the FAB update is skipped.
        MusicActivity activity = (MusicActivity) getActivity();
        if (activity != null) {
            activity.updateFab();
        }
    }

    @Override
    public void refresh2() {
        // Nothing happens unless the service connection is up. The dialog depends on the offline
        // state of playlist.typeId: a downloaded playlist offers removal, a downloading one offers
        // cancelling, and any other offers downloading.
        if (playlistManager != null && playlistManager.isConnected()) {
            if (playlistManager.getPlaylistManager().isDownloaded(playlist.typeId)) {
                showDeleteOfflineDialog();
            } else if (playlistManager.getPlaylistManager().isDownloadingPlaylist(playlist.typeId)) {
                showCancelDialog();
            } else {
                showDownloadDialog();
            }
        }
    }

    private void showDownloadDialog() {
        // The download dialog opens only when AppUtils reports a network connection.
        if (AppUtils.checkNetworkAvailable(getContext(), true)) {
            // The tag given to show is the key onDialogResult switches on, and passing this
            // fragment sends the result back here; the other two dialogs work the same way.
            new MessageDialogFragment.Builder().setMessage(R.string.music_collection_download_all)
                    .setPositiveButton(R.string.download)
                    .setNegativeButton(R.string.cancel)
                    .show(getFragmentManager(), this, "dialog_download");
        }
    }

    private void showCancelDialog() {
        new MessageDialogFragment.Builder().setMessage(R.string.music_playlist_cancel_download)
                .setPositiveButton(R.string.yes)
                .setNegativeButton(R.string.no)
                .show(getFragmentManager(), this, "dialog_cancel_down");
    }

    private void startDownload() {
        // Checked again because the dialog result can arrive after the connection state has
        // changed.
        if (playlistManager.isConnected())
            DownloadWorkflow.downloadPlaylist(getActivity(), playlist.typeId);
    }

    private void removeOffline() {
        // Any running download task is cancelled first, and only then is the stored playlist
        // removed.
        if (playlistManager != null && playlistManager.isConnected()) {
            cancelDownload();
            playlistManager.getPlaylistManager().removePlaylist(playlist.typeId);
        }
    }

    private void cancelDownload() {
        if (playlistManager != null && playlistManager.isConnected()) {
            String downloadId = playlistManager.getPlaylistManager().getPlaylistTaskKey(playlist.typeId);
            // A null key means no download task exists for the playlist, so no cancel intent is
            // sent.
            if (downloadId != null) {
                PlayerIntents.startCancelDownload(getContext(), downloadId);
            }
        }
    }

    private void showDeleteOfflineDialog() {
        new MessageDialogFragment.Builder().setMessage(R.string.playlist_unmake_offline)
                .setPositiveButton(R.string.yes)
                .setNegativeButton(R.string.no, null)
                .show(getFragmentManager(), this, "dialog_delete");
    }

    @Override
    public void onDialogResult(MessageDialogFragment dialog, int which) {
        // Only the positive button acts; the negative button and dismissal leave everything
        // unchanged.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            switch (dialog.getTag()) {
            case "dialog_download":
                startDownload();
                break;
            case "dialog_delete":
                removeOffline();
                break;
            case "dialog_cancel_down":
                cancelDownload();
                break;
            }
        }
    }
}
