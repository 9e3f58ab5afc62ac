/*
 * Binds a list of music tracks to rows with covers and supports drag reordering. Row actions go to
 * the host and player: play/pause, the add-to-playlist dialog, share, unlink and download. Each
 * drag step moves the item in the list and records a pair of the moved id and the preceding id.
 * onDragFinished schedules a NotifyChangesRunnable that sends the collected moves, and starting a
 * new drag cancels that schedule so consecutive drags are sent together. The active track is
 * highlighted through the row's activated state, and the prefetch manager gets each bound
 * position. Subclasses supply the screen name used in stats and actions.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanberen.hlplib.loader.LoaderManager;
import com.lanberen.hlplib.utils.AndroidUtils;
import com.lanberen.hlplib.utils.DelayedTask;
import com.lanberen.hlplib.utils.ViewHolder;
import com.lanberen.hlplib.utils.ViewHolderAdapter;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistUnlinkTrackRequest;
import ru.pelraro.mymusic.base.AddTrackToPlaylistDialog;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.DownloadWorkflow;
import ru.pelraro.mymusic.screen.music.MusicTrackListener;
import ru.pelraro.mymusic.screen.music.TrackCoverViewHolder;
import ru.pelraro.mymusic.service.player.DownloadStatus;
import ru.pelraro.mymusic.service.player.PlaybackState;
import ru.pelraro.mymusic.service.player.PlayerController2;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.service.player.PlaylistInfoStore;
import ru.pelraro.mymusic.service.player.SavedTrack;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.CustomShadowBuilder;
import ru.pelraro.mymusic.utils.DragCallback;
import ru.pelraro.mymusic.utils.PrefetchManager;

@Deprecated
public abstract class TrackListAdapter2 extends ViewHolderAdapter implements MusicTrackListener, DragCallback {

    final Context context;

    /**
     * When null, selecting a row never starts playback (see onTrackSelect).
     */
    private final PlaybackAction playAction;
    TrackListHost host;

    /**
     * Shared with package helpers: RemoveTrackTask2 removes from it and PlaylistItemProvider reads
     * it. It may be null, which getCount reports as zero.
     */
    List<MusicTrack> tracks;
    private MusicTrack activeTrack;
    /**
     * Key of the shown playlist, used for reorder, unlink, status and download requests.
     */
    String playlistKey;
    private ItemAction addMode;
    private boolean longClickEnabled;
    private boolean showFlag;

    private final PrefetchManager dragHelper;
    private final Resources resources;
    /**
     * Pending reorders as pairs of the moved track id and the id of the track it now follows, or
     * null when it moved to the top. NotifyChangesRunnable consumes and clears them.
     */
    LinkedList<Pair<String, String>> moves;
    /**
     * Ids of tracks whose unlink request is running. onTrackAdd adds them and RemoveTrackTask2
     * removes them when it finishes.
     */
    Set<String> removedIds;
    /**
     * The scheduled send of the queued moves; null when no send is scheduled.
     */
    DelayedTask delayedTask;

    private String screenName;


    public TrackListAdapter2(
        Context context,
        TrackListHost host,
        List<MusicTrack> tracks,
        PlaybackAction playAction
    ) {
        this.context = context;
        this.host = host;
        this.tracks = tracks;
        this.playAction = playAction;
        this.resources = context.getResources();

        moves = new LinkedList<>();
        removedIds = new HashSet<>();

        dragHelper = PrefetchManager.createTrackPrefetcher(context, new PlaylistItemProvider(this));
    }

    protected abstract String getScreenName();

    /**
     * Static bridge so package helpers can use the private saved-tracks check.
     */
    static boolean hasSavedTracks(TrackListAdapter2 adapter) {
        return adapter.hasSavedTracks();
    }

    private static ItemAction resolveAddMode(Playlist playlist, boolean needFlag) {
        // DOWNLOAD only when the flag is set and the playlist is removable or is the saved-tracks
        // playlist; every other case gets ADD.
        boolean isDownload = needFlag && (playlist.isRemovable() || playlist.getType()== PlaylistType.SAVED_TRACKS);
        return isDownload ? ItemAction.DOWNLOAD : ItemAction.ADD;
    }

    private static boolean isDownloadVisible(Playlist playlist, boolean needFlag, boolean hideDownload) {
        // Visible only with the flag set, on a playlist owned by me that is not a recommendation,
        // and when not explicitly hidden.
        return needFlag &&
               playlist.isOwnedByMe() &&
               playlist.getType() != PlaylistType.RECOMMENDED &&
               !hideDownload;
    }


    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from track mids rather than positions (see getItemId), so an id follows its
        // track when the track is moved.
        return true;
    }

    /**
     * Заменяет список треков адаптера.
     *
     * @param tracks список треков
     * @param needFlag нужно ли уведомить об изменении данных
     */
    public void setTracks(List<MusicTrack> tracks, boolean needFlag) {
        this.tracks = tracks;

        if (needFlag) {
            notifyDataSetChanged();
        }
    }

    public List<MusicTrack> getTracks() {
        return tracks;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return tracks == null ? 0 : tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return getTrack(position);
    }

    public MusicTrack getTrack(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        MusicTrack track = getTrack(position);
        // The mask keeps the 32-bit hash as a non-negative long; a hash of -1, for example,
        // becomes 4294967295.
        return (long) track.mid.hashCode() & 0xffffffffL;
    }

    @Override
    public ViewHolder createView(Context context, ViewGroup viewGroup, int type) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v = inflater.inflate(R.layout.item_track_with_cover, viewGroup, false);

        return new TrackCoverViewHolder(v, this);
    }

    @Override
    public void bindView(Context context, ViewHolder vH, int position) {
        TrackCoverViewHolder mH = (TrackCoverViewHolder) vH;
        // Row state depends on position for the first/last styling, plus the current add mode and
        // show flag.
        mH.bind(getTrack(position), position, playlistKey, addMode, showFlag, isFirst(position), isLast(position));
        updateActivated(mH);

        if (dragHelper != null) {
            // Lets the prefetcher load items after the row just bound.
            dragHelper.prefetchAfter(position);
        }
    }

    protected boolean isLast(int position) {
        // Compared against the current list size, so the answer changes after removals or
        // replacements.
        return position == (tracks.size() - 1);
    }

    protected boolean isFirst(int position) {
        return position == 0;
    }

    /**
     * Перемещает трек из исходной позиции в целевую и запоминает
     * перемещение для последующей отправки.
     *
     * @param fromPos исходная позиция
     * @param toPos целевая позиция
     */
    @Override
    public void onTargetChanged(Object fromTarget, Object toTarget) {
        Integer fromPos = (Integer) fromTarget;
        Integer toPos = (Integer) toTarget;

        // Drag targets can fall outside the list, so both positions are clamped to 0..size-1
        // before the move.
        if (fromPos < 0) {
            fromPos = 0;
        } else if (fromPos >= tracks.size()) {
            fromPos = tracks.size() - 1;
        }

        if (toPos < 0) {
            toPos = 0;
        } else if (toPos >= tracks.size()) {
            toPos = tracks.size() - 1;
        }

        // Moving from 5 to 2 shifts the tracks at 2..4 down by one. The moved track then sits at 2
        // and its predecessor is the track at 1.
        AndroidUtils.moveItem(tracks, fromPos, toPos);

        String movedId = getTrack(toPos).mid;
        // Null marks a move to the top of the list.
        String targetId = toPos > 0 ? getTrack(toPos - 1).mid : null;

        // если один и тот же трек перемещали несколько раз подряд, то результирующий
        // элемент заменяет промежуточные состояния
        if (moves.isEmpty() || !TextUtils.equals(moves.peekLast().first, movedId)) {
            moves.add(new Pair<>(movedId, targetId));
        } else {
            // Replacing the last pair keeps one entry per consecutive run: steps moving A to 3 and
            // then to 1 leave only (A, id of the track at 0).
            moves.pollLast();
            moves.add(new Pair<>(movedId, targetId));
        }

        // Full refresh so every row rebinds with its new first/last flags.
        notifyDataSetChanged();
    }

    @Override
    public CustomShadowBuilder createShadow(View v) {
        // A new drag cancels the pending send, so moves from back-to-back drags accumulate and are
        // sent together.
        if (delayedTask != null) {
            delayedTask.cancel();
            delayedTask = null;
        }
        return new TrackDragShadowBuilder2(v);
    }

    @Override
    public void onDragFinished(boolean aborted) {
        // An aborted drag schedules nothing. Moves already recorded stay queued until the next
        // completed drag or a flush.
        if (!aborted) {
            if (delayedTask == null) {
                // The same task is reused across drags until NotifyChangesRunnable clears it.
                delayedTask = new DelayedTask(new NotifyChangesRunnable(this));
            }
            // Saved tracks are reordered locally at once; server playlists wait one second.
            delayedTask.postWithDelay(hasSavedTracks() ? 0 : DateUtils.SECOND_IN_MILLIS);
        }
    }

    public String getPlaylistKey() {
        return playlistKey;
    }

    public void setAddMode(ItemAction addMode, boolean needFlag) {
        this.addMode = addMode;
        this.showFlag = needFlag;
    }

    public void updateAddMode(Playlist playlist, boolean needFlag, boolean hideDownload) {
        // The visibility result becomes the show flag.
        setAddMode(resolveAddMode(playlist, needFlag), isDownloadVisible(playlist, needFlag, hideDownload));
    }

    public void onPlaylistChanged(PlaylistInfoStore playlistInfoStore) {
        if (playlistInfoStore.hasPlaylist()) {
            Playlist playlist = playlistInfoStore.getPlaylist();

            // A saved-tracks playlist always gets ADD. Other playlists resolve their mode from
            // whether they came from my list. The show flag is false in every branch.
            if (playlist.getType() == PlaylistType.SAVED_TRACKS) {
                setAddMode(ItemAction.ADD, false);
            } else {
                setAddMode(resolveAddMode(playlist, playlistInfoStore.isFromMy()), false);
            }

        } else {
            // With no playlist, the default ADD mode is used without the flag.
            setAddMode(ItemAction.ADD, false);
        }
    }

    /**
     * Выполняет выполнение модификаций, если отложено
     * их выполнение.
     */
    public void flushPendingChanges() {
        runPendingUpdate();
    }

    private void runPendingUpdate() {
        if (delayedTask != null) {
            // The scheduled run is cancelled and the send runs immediately. The runnable itself
            // resets delayedTask to null.
            delayedTask.cancel();
            delayedTask.runNow();
        }
    }

    private boolean hasSavedTracks() {
        // Only the first element is inspected: the list counts as saved tracks when it starts with
        // a SavedTrack.
        return tracks != null &&
               !tracks.isEmpty() &&
               tracks.get(0) instanceof SavedTrack;
    }

    private void updateActivated(TrackCoverViewHolder mH) {
        // The activated state is what marks the selected row.
        mH.view.setActivated(isSelected(mH.getTrack()));
    }

    /**
     * Определяет, является ли трек активным.
     *
     * @param track опрашиваемый трек
     * @return true, если трек активен
     */
    public boolean isSelected(MusicTrack track) {
        // equals is called on the given track, so a null activeTrack yields false.
        return track.equals(activeTrack);
    }

    /**
     * Задает активный трек.
     *
     * @param activeTrack выбранный трек
     * @param listView список, отображающий треки
     */
    public void setSelectedTrack(MusicTrack activeTrack, ListView listView) {
        this.activeTrack = activeTrack;
        refreshVisibleRows(listView);
    }

    public void setLongClickEnabled(boolean longClickEnabled) {
        this.longClickEnabled = longClickEnabled;
    }

    /**
     * Обновляет визуальные элементы видимых строк.
     *
     * @param listView список треков
     */
    protected void refreshVisibleRows(ListView listView) {
        // Without a list view, every row is rebound. Otherwise only the activated state of the
        // visible rows is updated.
        if (listView == null) {
            notifyDataSetChanged();
        } else {
            for (int i = 0; i < listView.getChildCount(); i++) {
                // Children without a holder are skipped.
                TrackCoverViewHolder mH = (TrackCoverViewHolder) TrackCoverViewHolder.fromView(listView.getChildAt(i));
                if (mH != null) {
                    updateActivated(mH);
                }
            }
        }
    }

    protected LoaderManager getTaskRunner() {
        // Host lookups return null when there is no host.
        return host != null ? host.getTaskRunner() : null;
    }

    protected FragmentManager getHostFragmentManager() {
        return host != null ? host.getFragmentManager() : null;
    }

    @Override
    public PlayerServiceConnection getPlayer() {
        return host != null ? host.getPlayer() : null;
    }

    @Override
    public void onTrackClick(MusicTrack track, int position) {
        // The add-to-playlist dialog opens only when ensureRegistered accepts.
        boolean accept = AppUtils.ensureRegistered(getHostFragmentManager(), "Попытка добавить трек");
        if(accept) AddTrackToPlaylistDialog.newInstance(getHostFragmentManager(), track, getScreenName());
    }

    @Override
    public void onTrackMenu(MusicTrack track, int position) {
        AppUtils.shareTrack(context, track, getScreenName());
    }

    @Override
    public void onTrackAdd(MusicTrack track, int position) {
        boolean accept = AppUtils.ensureRegistered(getHostFragmentManager(), "Попытка добавить трек");
        if(accept) {
            // The track is marked and the list refreshed before the unlink request starts.
            // RemoveTrackTask2 later drops the track from the list and clears the mark.
            removedIds.add(track.mid);
            notifyDataSetChanged();

            FlurryStats.logEvent("Трек.Удаление из моего", "Экран", getScreenName());

            new RemoveTrackTask2(this, context, new AudioPlaylistUnlinkTrackRequest(playlistKey, track.mid), track).start();
        }
    }

    @Override
    public void onTrackRemove(MusicTrack track, int position) {

        PlayerServiceConnection connection = getPlayer();
        // Needs a connected player, because the download status comes from its playlist manager.
        if(connection == null || !connection.isConnected()) {
            return;
        }

        String mid = track.mid;
        DownloadStatus downloadStatus = connection.getPlaylistManager().getTrackStatus(playlistKey, mid);

        // A downloaded file that was lost is first removed from the playlist record and then
        // handled as not downloaded, so the download workflow runs again.
        if (downloadStatus == DownloadStatus.DOWNLOADED_LOST) {
            connection.getPlaylistManager().removeTracksFromPlaylist(playlistKey, mid);
            downloadStatus = DownloadStatus.NONE;
        }

        // Downloaded tracks go to the download-or-stream utility; every other status starts the
        // download workflow.
        if (downloadStatus == DownloadStatus.DOWNLOADED) {
            AppUtils.downloadOrStream(context, getHostFragmentManager(), playlistKey, mid, getScreenName());
        } else {
            DownloadWorkflow.downloadTrack(context, getHostFragmentManager(), playlistKey, track, getScreenName());
        }
    }

    @Override
    public boolean onTrackLongClick(View v, MusicTrack track, int position) {
        boolean result;
        // Consumes the long click only when enabled, after asking the host's list view to update
        // its preview for this position.
        if (longClickEnabled) {
            host.getTrackListView().updatePreview(position);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void onTrackSelect(MusicTrack track, int position) {
        if (playAction != null) {
            PlayerServiceConnection psc = host.getPlayer();

            if (psc != null && psc.isConnected()) {
                PlayerController2 player = psc.getPlayer();

                // Restricted tracks are ignored without feedback.
                if (!AppPreferences.getCopyrightManager().isRestricted(track)) {
                    // Tapping the current track toggles pause and resume; any other track starts
                    // the list at its position.
                    if (isPlayingOn(player, track)) {
                        player.pause();

                        FlurryStats.logEvent("Проигрыватель.Играть трек", "Экран", getScreenName(), "Причина", "Pause");
                    } else if (isPausedOn(player, track)) {
                        player.resume();

                        FlurryStats.logEvent("Проигрыватель.Играть трек", "Экран", getScreenName(), "Причина", "Resume");
                    } else {
                        playAction.playTracks(player, position, tracks);

                        FlurryStats.logEvent("Проигрыватель.Играть трек", "Экран", getScreenName(), "Причина", "Play");
                    }
                }
            }
        }
    }

    private boolean isPausedOn(PlayerController2 player, MusicTrack track) {
        return player.getPlayerStatus() == PlayerState.PAUSED &&
               isCurrentTrack(player, track);
    }

    private boolean isPlayingOn(PlayerController2 player, MusicTrack track) {
        return player.getPlayerStatus() == PlayerState.PLAYING &&
               isCurrentTrack(player, track);
    }

    private boolean isCurrentTrack(PlayerController2 player, MusicTrack track) {
        PlaybackState state = player.getProgress();
        // A state without a track never matches.
        return state.hasTrack() && track.equals(state.getTrack());
    }
}
