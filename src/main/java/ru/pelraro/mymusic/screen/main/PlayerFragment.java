/*
 * Drives the sliding player panel, which has a mini-player strip and a full player with cover
 * pager, seek bar, controls and a switchable playlist list. Player callbacks from
 * PlayerBindingFragment (service connected, state, tracks, buffering, playlist changes) push the
 * controller's data into the pagers, progress bars, buttons and the RecyclerView. Panel callbacks
 * from the host MainActivityBase move the same views between mini and full layouts through
 * applyLayoutTransition. The fields playlistShown, expanded and suppressAnimations are shared by
 * these paths and decide which views a callback touches. Views must be bound in onCreateView
 * before listeners attach, and the adapters are built lazily once player data arrives.
 */
package ru.pelraro.mymusic.screen.main;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanberen.hlplib.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Configuration;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.base.PlayerBindingFragment;
import ru.pelraro.mymusic.base.tracklist.ItemAction;
import ru.pelraro.mymusic.base.tracklist.TrackListAdapter;
import ru.pelraro.mymusic.base.tracklist.TrackListAdapterBuilder;
import ru.pelraro.mymusic.screen.transition.TutorialFragment;
import ru.pelraro.mymusic.screen.transition.TutorialStep;
import ru.pelraro.mymusic.service.player.PlaybackState;
import ru.pelraro.mymusic.service.player.PlayerController2;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.service.player.PlayerTrack;
import ru.pelraro.mymusic.service.player.PlaylistInfoStore;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.CoverSwitchView;
import ru.pelraro.mymusic.utils.UiUtils;
import ru.pelraro.mymusic.widget.DownloadTrackButton;
import ru.pelraro.mymusic.widget.PanelState;

/**
 * Acts as the panel listener of the host activity and as a player-bound fragment; every host call
 * casts getActivity() to MainActivityBase, so it only works inside that activity type.
 */
public class PlayerFragment extends PlayerBindingFragment implements PanelStateListener {

    /**
     * Bundle keys built through AppUtils.getPrefKey with this class, used to save and restore
     * panel, playlist and scroll state across recreation.
     */
    private static final String KEY_IS_SHOWN = AppUtils.getPrefKey(PlayerFragment.class, "is_shown");
    private static final String KEY_PLAYLIST_SHOWN = AppUtils.getPrefKey(PlayerFragment.class, "playlist_shown");
    private static final String KEY_FIRST_POSITION = AppUtils.getPrefKey(PlayerFragment.class, "first_position");
    private static final String KEY_FIRST_OFFSET = AppUtils.getPrefKey(PlayerFragment.class, "first_offset");
    private static final int PAGE_SIZE_LIMIT = 50;
    /**
     * Last expanded flag reported by onPanelExpandedChanged; saved in onSaveInstanceState and
     * returned by isExpanded.
     */
    private boolean expanded;

    private View miniPlayerLayout;
    private ViewPager miniPager;
    ProgressBar miniProgressBar;
    private ImageView miniPlayButton;
    private ImageButton miniAddButton;
    private DownloadTrackButton miniDownloadButton;

    View toolbarLayout;
    private View hideButton;
    View playlistButton;
    View similarButton;
    private View menuButton;
    RecyclerView playlistView;
    ImageView onCoverPlayButton;

    MiniPlayerPagerAdapter trackListAdapter;
    private TrackPageListener pageChangeListener;

    private CoverPagerAdapter pagerAdapter;
    private TrackListAdapter playlistAdapter;

    private View playerLayout;
    private CoverSwitchView coverSwitchView;
    ViewPager playerPager;
    private TextView titleText;
    TextView artistText;
    private ImageView repeatButton;
    private ImageView shuffleButton;
    private TextView timeText, totalTimeText;
    private SeekBar seekBar;
    private ImageButton addButton;
    private DownloadTrackButton downloadButton;
    private View shareButton;
    private ImageButton prevButton, playButton, nextButton;
    private TextView playLabel, miniPlayLabel;

    /**
     * When true, updateControls skips the animated play icons and labels and onTrackStarted skips
     * seek and progress bar updates; the time text and the big cover icon still update.
     */
    boolean suppressAnimations;

    /**
     * Playlist scroll position and pixel offset to reapply once; -1 in restoredPosition means
     * nothing to restore, and updatePlaylist resets it to -1 after use.
     */
    private int restoredPosition, restoredOffset;
    /**
     * True while the playlist list is shown in place of the cover pager; applyLayoutTransition and
     * onPanelExpandedChanged branch on it.
     */
    private boolean playlistShown;


    MenuItem menuItem;

    /**
     * Volume keys control the music stream while this activity is in front. Bundle.getInt returns
     * 0 for a missing key, so a saved state without a stored position restores to row 0 rather
     * than leaving -1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (savedInstanceState != null) {
            restoredPosition = savedInstanceState.getInt(KEY_FIRST_POSITION);
            restoredOffset = savedInstanceState.getInt(KEY_FIRST_OFFSET);
        } else {
            restoredPosition = -1;
        }
        setBindingState(true, false);
    }

    /**
     * Besides the two flags, stores the first visible playlist row and the top of the first
     * attached child, which is negative when that row is partly scrolled off, e.g. -40.
     * updatePlaylist feeds both values to scrollToPositionWithOffset. Nothing is stored for the
     * list until its adapter exists.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_SHOWN, expanded);
        outState.putBoolean(KEY_PLAYLIST_SHOWN, playlistShown);
        if (playlistAdapter != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) playlistView.getLayoutManager();
            if (layoutManager != null) {
                int position = layoutManager.findFirstVisibleItemPosition();
                if (position != RecyclerView.NO_POSITION) {
                    outState.putInt(KEY_FIRST_POSITION, position);
                    View positionView = playlistView.getChildAt(0);
                    outState.putInt(KEY_FIRST_OFFSET, positionView == null ? 0 : positionView.getTop());
                }
            }
        }
    }

    /**
     * Page listeners are removed while the pager fields still point at the views, because
     * bindViews(null) replaces those fields and drops pageChangeListener. Clearing the adapters
     * makes refreshPlayerPagers and updatePlaylist build new ones for the next view.
     */
    @Override
    public void onDestroyView() {
        miniPager.removeOnPageChangeListener(pageChangeListener);
        playerPager.removeOnPageChangeListener(pageChangeListener);
        bindViews(null);

        trackListAdapter = null;
        pagerAdapter = null;
        playlistAdapter = null;

        super.onDestroyView();
    }

    /**
     * bindViews must run before setupListeners, which dereferences the bound fields. The
     * LinearLayoutManager must be set before updatePlaylist, which casts the layout manager to
     * that type. An offscreen limit of 2 keeps two cover pages on each side of the current one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_player, container, false);
        bindViews(view);
        playerPager.setOffscreenPageLimit(2);
        if (UiUtils.isPortrait()) {
            playerPager.addOnLayoutChangeListener(new PageMarginLayoutListener(this));
        }
        playerPager.setPageTransformer(false, new CardPageTransformer());
        playerLayout.setOnTouchListener(new ConsumeTouchListener(this));
        setupListeners(view);
        playlistView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    /**
     * Brings the mini and full layouts in line with whatever panel state the host already has.
     */
    @Override
    public void onViewRestored(Bundle savedInstanceState) {
        super.onViewRestored(savedInstanceState);
        onPanelExpandedChanged(getPanelState() == PanelState.EXPANDED);
    }

    /**
     * Restores the playlist-versus-cover choice after the view hierarchy state is back.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreState(savedInstanceState);
    }

    /**
     * Runs with the inflated root from onCreateView and with null from onDestroyView. For null,
     * pageChangeListener becomes null and each view field is reassigned from findOptionalView with
     * a null root. Otherwise one new TrackPageListener is made per view, and both pagers share it.
     */
    private void bindViews(View view) {
        miniPlayerLayout = AppUtils.findOptionalView(view, R.id.layout_miniplayer);
        miniPager = (ViewPager) AppUtils.findOptionalView(view, R.id.pager_miniplayer);
        pageChangeListener = view == null ? null : new TrackPageListener(this);
        miniProgressBar = (ProgressBar) AppUtils.findOptionalView(view, R.id.progress_miniplayer);
        miniPlayButton = (ImageView) AppUtils.findOptionalView(view, R.id.button_miniplayer_play);
        miniAddButton = (ImageButton) AppUtils.findOptionalView(view, R.id.button_miniplayer_add);
        miniDownloadButton = (DownloadTrackButton) AppUtils.findOptionalView(view, R.id.button_miniplayer_download);
        toolbarLayout = AppUtils.findOptionalView(view, R.id.layout_toolbar);
        hideButton = AppUtils.findOptionalView(view, R.id.button_hide);
        playlistButton = AppUtils.findOptionalView(view, R.id.button_playlist);
        similarButton = AppUtils.findOptionalView(view, R.id.button_similar);
        menuButton = AppUtils.findOptionalView(view, R.id.button_menu);
        playlistView = (RecyclerView) AppUtils.findOptionalView(view, R.id.playlist);
        onCoverPlayButton = (ImageView) AppUtils.findOptionalView(view, R.id.button_oncover_play);
        playerLayout = AppUtils.findOptionalView(view, R.id.layout_player);
        repeatButton = (ImageView) AppUtils.findOptionalView(view, R.id.button_repeat);
        shuffleButton = (ImageView) AppUtils.findOptionalView(view, R.id.button_shuffle);
        titleText = (TextView) AppUtils.findOptionalView(view, R.id.text_title);
        artistText = (TextView) AppUtils.findOptionalView(view, R.id.button_artist);
        timeText = (TextView) AppUtils.findOptionalView(view, R.id.text_time);
        totalTimeText = (TextView) AppUtils.findOptionalView(view, R.id.text_total_time);
        seekBar = (SeekBar) AppUtils.findOptionalView(view, R.id.seek_time);
        addButton = (ImageButton) AppUtils.findOptionalView(view, R.id.button_add);
        downloadButton = (DownloadTrackButton) AppUtils.findOptionalView(view, R.id.button_download);
        shareButton = AppUtils.findOptionalView(view, R.id.button_share);
        prevButton = (ImageButton) AppUtils.findOptionalView(view, R.id.button_prev);
        playButton = (ImageButton) AppUtils.findOptionalView(view, R.id.button_play);
        playLabel = (TextView) AppUtils.findOptionalView(view, R.id.text_play);
        miniPlayLabel = (TextView) AppUtils.findOptionalView(view, R.id.text_miniplayer_play);
        nextButton = (ImageButton) AppUtils.findOptionalView(view, R.id.button_next);
        coverSwitchView = (CoverSwitchView) AppUtils.findOptionalView(view, R.id.view_cover_switch);
        playerPager = (ViewPager) AppUtils.findOptionalView(view, R.id.pager_player);
    }

    /**
     * Always switches without animation. playlistShown is set before showPlaylist, so later
     * applyLayoutTransition calls target the list instead of the cover pager. A missing state or a
     * false flag hides the list.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean(KEY_PLAYLIST_SHOWN, false)) {
                playlistShown = true;
                showPlaylist(false);
            } else {
                hidePlaylist(false);
            }
        } else {
            hidePlaylist(false);
        }
    }

    /**
     * The one pageChangeListener goes on both pagers, so a swipe on either reaches the same
     * handler. refreshPlayerPagers detaches and reattaches this same instance. The mini and full
     * add and download buttons get separate listener instances of the same classes.
     */
    private void setupListeners(View view) {
        view.setOnTouchListener(new ConsumeTouchEventListener(this));
        miniPager.addOnPageChangeListener(pageChangeListener);
        playerPager.addOnPageChangeListener(pageChangeListener);
        miniPager.setOnTouchListener(new PlayerLayoutClickListener(this));
        miniPlayButton.setOnClickListener(new PlayerShowAltClickListener(this));
        miniAddButton.setOnClickListener(new AddTrackClickListener(this));
        miniDownloadButton.setOnClickListener(new DownloadClickListener(this));
        hideButton.setOnClickListener(new HideClickListener(this));
        playlistButton.setOnClickListener(new PlaylistClickListener(this));
        similarButton.setOnClickListener(new TrackListClickListener(this));
        menuButton.setOnClickListener(new PlaylistMenuClickListener(this));
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        addButton.setOnClickListener(new AddTrackClickListener(this));
        downloadButton.setOnClickListener(new DownloadClickListener(this));

        playerPager.setOnTouchListener(new PlayClickListener(this));
        repeatButton.setOnClickListener(new RepeatClickListener(this));
        prevButton.setOnClickListener(new PrevClickListener(this));
        playButton.setOnClickListener(new PlayerShowClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
        shuffleButton.setOnClickListener(new ShuffleClickListener(this));
        shareButton.setOnClickListener(new PlayerLyricsClickListener(this));
        artistText.setOnClickListener(new SearchClickListener(this));
    }

    /**
     * True only when the configuration enables ringtones, the device reports telephony, and the
     * playlist is either null or not of type PHONE_MUSIC.
     */
    final boolean isRingtoneAllowed(Playlist playlist, Configuration configuration, MusicTrack track) {
        return configuration.ringtoneEnabled &&
                AppUtils.hasTelephony(getActivity()) &&
                (playlist == null || playlist.getType() != PlaylistType.PHONE_MUSIC);
    }

    /**
     * Flips playlistShown first, so the animated show or hide and later layout transitions agree
     * on the new state.
     */
    final void updatePlayer() {
        playlistShown = !playlistShown;
        if (playlistShown) {
            showPlaylist(true);
        } else {
            hidePlaylist(true);
        }
    }

    /**
     * Panel touch is turned off so drags on the list do not move the panel. The reveal centre is
     * the button's horizontal middle in window coordinates and half its height above the top, e.g.
     * x=600, width 96, height 96 gives cx=648, cy=-48. Only the unanimated path hides the cover
     * pager here.
     */
    private void showPlaylist(boolean animated) {
        setPanelExpanded(false);
        playlistView.setVisibility(View.VISIBLE);
        if (animated) {
            // Disabled while the reveal runs, so repeated taps do not start overlapping reveals.
            playlistButton.setEnabled(false);
            int[] coordinates = new int[2];
            playlistButton.getLocationInWindow(coordinates);
            int cx = coordinates[0] + playlistButton.getWidth() / 2;
            int cy = -playlistButton.getHeight() / 2;
            UiUtils.animateCircularReveal(playlistView, cx, cy, false, 0, new ViewEnabledAnimationListener(this));
        } else {
            setPagerVisibility(View.INVISIBLE);
        }
    }

    /**
     * Makes the cover pager visible before the list shrinks away, so it is already behind the list
     * during the reverse reveal, and turns panel touch back on. Uses the same reveal centre as
     * showPlaylist.
     */
    private void hidePlaylist(boolean animated) {
        setPanelExpanded(true);
        setPagerVisibility(View.VISIBLE);
        if (animated) {
            playlistButton.setEnabled(false);
            int[] coordinates = new int[2];
            playlistButton.getLocationInWindow(coordinates);
            int cx = coordinates[0] + playlistButton.getWidth() / 2;
            int cy = -playlistButton.getHeight() / 2;
            UiUtils.animateCircularReveal(playlistView, cx, cy, true, 0, new ViewHideAnimationListener(this));
        } else {
            playlistView.setVisibility(View.INVISIBLE);
        }
    }

    void setPagerVisibility(int visibility) {
        playerPager.setVisibility(visibility);
    }

    private void showMiniPlayer() {
        ((MainActivityBase) getActivity()).showPanel();
    }

    private void hideMiniPlayer() {
        ((MainActivityBase) getActivity()).hidePanel();
    }

    /**
     * Returns true when the host panel is hidden; updateTrackInfo relies on that meaning.
     */
    private boolean isPlayerActive() {
        return ((MainActivityBase) getActivity()).isPanelHidden();
    }

    final void onHideRequested() {
        ((MainActivityBase) getActivity()).hidePanel();
    }

    /**
     * Resets a shown playlist without animation before asking the host to collapse, so the next
     * expansion shows the cover pager.
     */
    final void onPlaylistHidden() {
        if (playlistShown) {
            playlistShown = false;
            hidePlaylist(false);
        }
        ((MainActivityBase) getActivity()).collapseIfExpanded();
    }

    /**
     * Only enables or disables touch on the host panel; the panel itself is not expanded or
     * collapsed here.
     */
    private void setPanelExpanded(boolean expanded) {
        ((MainActivityBase) getActivity()).setPanelTouchEnabled(expanded);
    }

    private PanelState getPanelState() {
        return ((MainActivityBase) getActivity()).getPanelState();
    }

    /**
     * Only toggles play and pause on the controller, and does nothing until the player is ready.
     */
    final void onBackPressed() {
        if (isPlayerReady()) {
            getPlayerTrack().togglePlayPause();
        }
    }

    /**
     * Builds the adapter once and configures it from the play queue before attaching it. A
     * non-null list is copied into a new ArrayList, so later structural changes to the caller's
     * list do not reach the adapter; null is passed through. A pending restored scroll is applied
     * after the first data set and then cleared.
     */
    private void updatePlaylist(List tracks) {
        if (playlistAdapter == null){
            TrackListAdapterBuilder builder = new TrackListAdapterBuilder(getActivity(), this);
            builder.setTrackClickListener(new PlaylistItemListener(this));
            playlistAdapter = builder.build();
            updatePlaylistAdapter();
            playlistView.setAdapter(playlistAdapter);
        }
        if (tracks != null) {
            tracks = new ArrayList(tracks);
        }
        playlistAdapter.setTracks(tracks);
        playlistAdapter.notifyDataSetChanged();
        if (restoredPosition != -1) {
            ((LinearLayoutManager) playlistView.getLayoutManager()).scrollToPositionWithOffset(restoredPosition, restoredOffset);
            restoredPosition = -1;
        }
    }

    /**
     * Null until the player is ready; getPlayQueue and getPlayerState2 follow the same rule.
     */
    final PlayerTrack getCurrentTrack() {
        return isPlayerReady() ? getPlayerTrack().getProgress().getTrack() : null;
    }

    private PlayerState getPlayerState2() {
        return isPlayerReady() ? getPlayerTrack().getPlayerStatus() : null;
    }

    final PlaylistInfoStore getPlayQueue() {
        return isPlayerReady() ? getPlayerTrack().getPlaylistSource() : null;
    }

    /**
     * False unless the player is ready and both a current track and a queue playlist exist.
     * Membership is checked by playlist typeId and track mid.
     */
    private boolean isCurrentTrackInPlaylist() {
        if (isPlayerReady()) {
            PlayerTrack track = getCurrentTrack();
            PlaylistInfoStore info = getPlayQueue();
            Playlist playlist = info == null ? null : info.getPlaylist();
            return track != null && playlist != null && getPlayerState().isInPlaylist(playlist.typeId, track.mid);
        }
        return false;
    }

    private void updateTrackInfo() {
        // The panel is hidden when it is shown and there is no track, and shown again when it is
        // hidden and a track exists. The other two combinations leave the panel as it is.
        boolean active = isPlayerActive();
        PlayerTrack track = getCurrentTrack();
        if (!active && track == null) {
            hideMiniPlayer();
        } else if (active && track != null) {
            showMiniPlayer();
        }

        if (track != null) {
            updateActionButtons();
            totalTimeText.setText(AppUtils.formatDuration(track.duration));

            // Reads the pager adapter, which refreshPlayerPagers must have created first;
            // onServiceConnected keeps that order.
            List tracks = trackListAdapter.getTracks();
            // ends at tracks.size() when the current track is not in the pager list
            int position;
            // Matches by uuid, not identity. For tracks [A, B, C] with the current uuid equal to
            // B's, the loop stops at 1. With no match it stops at 3, and ViewPager clamps an index
            // past the end to the last page.
            for (position = 0; position < tracks.size(); position++) {
                PlayerTrack t = (PlayerTrack) tracks.get(position);
                if (track.uuid.equals(t.uuid)) {
                    break;
                }
            }
            miniPager.setCurrentItem(position, false);
            // Scrolls the full pager smoothly except on low-memory devices; the mini pager always
            // jumps.
            playerPager.setCurrentItem(position, !AppUtils.isLowMemory());

            UiUtils.setTextAnimated(titleText, track.getDisplayTitle(getContext()));
            titleText.setSelected(true);
            UiUtils.setTextAnimated(artistText, track.getDisplayArtist(getContext()));

            // Needs playlistAdapter, which updatePlaylist creates before this in
            // onServiceConnected.
            playlistAdapter.updateHolders(playlistView);
        }
        // Also runs when there is no track, and then loads with a null URL and title.
        updateCover(track);
    }

    private void updateCover(PlayerTrack track) {
        if (track == null) {
            PlayerCoverLoader.execute(coverSwitchView, new PlayerCoverLoader(this, getActivity(), null, null));
        } else {
            PlayerCoverLoader.execute(coverSwitchView, new PlayerCoverLoader(this, getActivity(), track.coverUrlMedium, track.title));
        }
    }

    /**
     * All four add and download buttons start invisible, then the rules decide. A downloadable
     * track (not on the phone, from "my" with a playlist that is removable or SAVED_TRACKS)
     * updates both download buttons for the queue's playlist id and shows share. A phone track
     * hides add, share and similar. Any other track shows add and share. Without a track or queue,
     * share and similar keep their last visibility.
     */
    private void updateActionButtons() {
        PlayerTrack track = getCurrentTrack();
        PlaylistInfoStore playQueue = getPlayQueue();
        miniAddButton.setVisibility(View.INVISIBLE);
        miniDownloadButton.setVisibility(View.INVISIBLE);
        addButton.setVisibility(View.INVISIBLE);
        downloadButton.setVisibility(View.INVISIBLE);
        if (track != null && playQueue != null) {
            similarButton.setVisibility(View.VISIBLE);
            boolean shouldDownload =
                    !track.isPhoneTrack() &&
                    playQueue.isFromMy() &&
                    playQueue.hasPlaylist() &&
                    (playQueue.getPlaylist().isRemovable() || playQueue.getPlaylist().getType() == PlaylistType.SAVED_TRACKS);
            if (shouldDownload) {
                miniDownloadButton.updateState(ItemAction.DOWNLOAD, getPlayer(), playQueue.getPlaylist().typeId, track, null);
                downloadButton.updateState(ItemAction.DOWNLOAD, getPlayer(), playQueue.getPlaylist().typeId, track, null);
                shareButton.setVisibility(View.VISIBLE);
            } else if (track.isPhoneTrack()) {
                miniAddButton.setVisibility(View.INVISIBLE);
                addButton.setVisibility(View.INVISIBLE);
                shareButton.setVisibility(View.INVISIBLE);
                similarButton.setVisibility(View.INVISIBLE);
            } else {
                shareButton.setVisibility(View.VISIBLE);
                miniAddButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
            }
        }
        UiUtils.showLabelsWith(miniAddButton, miniDownloadButton, addButton, downloadButton);
    }

    /**
     * No-op until both the adapter and the play queue exist. The playlist id is set only when the
     * queue carries a playlist.
     */
    private void updatePlaylistAdapter() {
        if (playlistAdapter != null) {
            PlaylistInfoStore info = getPlayQueue();
            if (info != null) {
                playlistAdapter.setFromPlayer(info);
                Playlist playlist = info.getPlaylist();
                if (playlist != null) {
                    playlistAdapter.setPlaylistId(playlist.typeId);
                }
                playlistAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets static icons without animation and stores the state in each button's tag. setPlayIcon
     * later compares against that tag, so it does not replay a transition the icon already shows.
     */
    private void updatePlayState(PlayerState playState) {
        if (playState.isPlaying()) {
            playButton.setImageResource(AppUtils.resolveAttrResourceId(getActivity(), R.attr.mwIcPlayerPause));
            miniPlayButton.setImageResource(AppUtils.resolveAttrResourceId(miniPlayButton.getContext(), R.attr.mwIcMiniPlayerPause));
        } else {
            playButton.setImageResource(AppUtils.resolveAttrResourceId(getActivity(), R.attr.mwIcPlayerPlay));
            miniPlayButton.setImageResource(AppUtils.resolveAttrResourceId(miniPlayButton.getContext(), R.attr.mwIcMiniPlayerPlay));
        }
        playButton.setTag(playState);
        miniPlayButton.setTag(playState);
        updatePlayLabels(playState);
    }

    /** The words under both play buttons say what a tap does. */
    private void updatePlayLabels(PlayerState playState) {
        int word = playState.isPlaying() ? R.string.player_pause : R.string.player_play;
        playLabel.setText(word);
        miniPlayLabel.setText(word);
    }

    /**
     * Drawable levels: shuffle is 1 or 0, and repeat uses the enum ordinal, so the repeat
     * level-list order must follow the repeat mode enum order.
     */
    private void updateRepeatShuffle() {
        PlayerController2 player = getPlayerTrack();
        if (player != null) {
            shuffleButton.setImageLevel(player.isShuffle() ? 1 : 0);
            repeatButton.setImageLevel(player.getRepeatMode().ordinal());
        }
    }

    /**
     * The on-cover icon is updated even when animations are suppressed, so it never lags the real
     * state.
     */
    private void updateControls(PlayerState playState) {
        if (!suppressAnimations) {
            setPlayIcon(playButton, playState,
                    AppUtils.resolveAttrResourceId(getActivity(), R.attr.mwAnimPlayerPlayPause),
                    AppUtils.resolveAttrResourceId(getActivity(), R.attr.mwAnimPlayerPausePlay));
            setPlayIcon(miniPlayButton, playState,
                    AppUtils.resolveAttrResourceId(miniPlayButton.getContext(), R.attr.mwAnimMiniPlayerPlayPause),
                    AppUtils.resolveAttrResourceId(miniPlayButton.getContext(), R.attr.mwAnimMiniPlayerPausePlay));
            updatePlayLabels(playState);
        }

        onCoverPlayButton.setImageResource(AppUtils.resolveAttrResourceId(getActivity(), playState.isPlaying() ? R.attr.mwIcPlayerPlayBig : R.attr.mwIcPlayerPauseBig));

    }

    /**
     * Plays an animation only on a change in playing state, judged against the tag left by the
     * last update; a null tag counts as a change either way. For example, a tag saying playing and
     * a new paused state loads pauseResId. The new state is always stored in the tag afterwards.
     */
    private void setPlayIcon(ImageView imageView, PlayerState playState, int playResId, int pauseResId) {
        PlayerState prevState = (PlayerState) imageView.getTag();
        if (playState.isPlaying() && (prevState == null || !prevState.isPlaying())) {
            AnimationDrawable d = (AnimationDrawable) AndroidUtils.getDrawableCompat(getActivity(), playResId);
            imageView.setImageDrawable(d);
            d.start();
        }
        if (!playState.isPlaying() && (prevState == null || prevState.isPlaying())) {
            AnimationDrawable d = (AnimationDrawable) AndroidUtils.getDrawableCompat(getActivity(), pauseResId);
            imageView.setImageDrawable(d);
            d.start();
        }
        imageView.setTag(playState);
    }

    /**
     * Listeners are detached while adapters and current items change, so these programmatic page
     * moves do not reach TrackPageListener. The mini adapter is reused with new tracks, while the
     * cover adapter is rebuilt each time. A negative index leaves both pagers where they are.
     */
    final void refreshPlayerPagers() {
        if (isPlayerReady()) {
            List tracks = getPlayerTrack().getActiveTracks();
            int index = getPlayerTrack().getCurrentIndex();

            miniPager.removeOnPageChangeListener(pageChangeListener);
            playerPager.removeOnPageChangeListener(pageChangeListener);

            if (trackListAdapter == null) {
                trackListAdapter = new MiniPlayerPagerAdapter(getActivity(), tracks);
                miniPager.setAdapter(trackListAdapter);
            } else {
                trackListAdapter.setTracks(tracks);
            }
            if (index >= 0) {
                miniPager.setCurrentItem(index, false);
            }

            pagerAdapter = new CoverPagerAdapter(tracks);
            playerPager.setAdapter(pagerAdapter);
            if (index >= 0) {
                playerPager.setCurrentItem(index, false);
            }

            miniPager.addOnPageChangeListener(pageChangeListener);
            playerPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * Shows the mini strip and applies ViewShowListener to the toolbar, seek bar, player layout
     * and the active cover pager or playlist.
     */
    @Override
    public void onPanelReset() {
        miniPlayerLayout.setVisibility(View.VISIBLE);
        applyLayoutTransition(new ViewShowListener(this));
    }

    @Override
    public void onPanelSlideOffset(float progress) {
        // mini player fades out in the first half, full player parts fade in later
        float playerAlpha = Math.max((0.5f - progress) / 0.5f, 0f);
        // For progress 0.5: playerAlpha is 0, coverAlpha is 0.2/0.7 ≈ 0.29 and textAlpha is 0. For
        // progress 0.8, textAlpha is 0.13/0.33 ≈ 0.39. At progress 1 all full-player parts reach
        // 1, and the max with 0 keeps low progress from going negative.
        float coverAlpha = Math.max((progress - 0.3f) / 0.7f, 0f);
        float textAlpha = Math.max((progress - 0.67f) / (1 - 0.67f), 0f);
        applyLayoutTransition(new ViewAlphaSetter(this, textAlpha, coverAlpha));
        miniPlayerLayout.setAlpha(playerAlpha);
    }

    /**
     * Order matters: pagers come before updateTrackInfo, which reads trackListAdapter, and
     * updatePlaylist comes before it for updateHolders. Buffer progress is set without animation
     * on first connect.
     */
    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        PlayerController2 player = getPlayerTrack();
        refreshPlayerPagers();
        updatePlaylist(player.getTracks());
        updateTrackInfo();
        updatePlayState(player.getPlayerStatus());
        onTrackStarted(player.getProgress());
        updateSecondaryProgress(player.getProgress(), false);
        updateRepeatShuffle();
        updateActionButtons();
        updatePlaylistAdapter();
    }

    /**
     * A full refresh per state change: panel visibility and track text, animated controls,
     * position and buffered range.
     */
    @Override
    public void onStateChanged(PlayerState playState, PlaybackState playbackState) {
        super.onStateChanged(playState, playbackState);
        updateTrackInfo();
        updateControls(playState);
        onTrackStarted(playbackState);
        updateSecondaryProgress(playbackState, true);
    }

    /**
     * Rebuilds both pagers and replaces the playlist rows from the new list.
     */
    @Override
    public void onTracksChanged(List tracks) {
        super.onTracksChanged(tracks);
        refreshPlayerPagers();
        updatePlaylist(tracks);
    }

    /**
     * Position is in milliseconds and formatDuration takes seconds, so 83500 ms becomes 83. The
     * time text updates even while bars are suppressed.
     */
    @Override
    public void onTrackStarted(PlaybackState playbackState) {
        super.onTrackStarted(playbackState);
        if (!suppressAnimations) {
            seekBar.setMax(playbackState.getDuration());
            seekBar.setProgress(playbackState.getPosition());

            miniProgressBar.setMax(playbackState.getDuration());
            miniProgressBar.setProgress(playbackState.getPosition());
        }
        timeText.setText(AppUtils.formatDuration(playbackState.getPosition() / 1000));
    }

    @Override
    public void onTrackFinished(PlaybackState playbackState) {
        super.onTrackFinished(playbackState);
        updateSecondaryProgress(playbackState, true);
    }

    /**
     * Repeat, shuffle, buttons and adapter config all depend on the queue, so all three are
     * refreshed together.
     */
    @Override
    public void onPlaylistUpdated() {
        super.onPlaylistUpdated();
        updateRepeatShuffle();
        updateActionButtons();
        updatePlaylistAdapter();
    }

    /**
     * Rows are redrawn after stop, track start and buffering changes, and the add and download
     * buttons are re-evaluated.
     */
    @Override
    public void onPlaybackStopped() {
        super.onPlaybackStopped();
        if (playlistAdapter != null) {
            playlistAdapter.notifyDataSetChanged();
        }
        updateActionButtons();
    }

    @Override
    public void onTrackStarted() {
        super.onTrackStarted();
        if (playlistAdapter != null) {
            playlistAdapter.notifyDataSetChanged();
        }
        updateActionButtons();
    }

    @Override
    public void onBufferingChanged(boolean isBuffering) {
        super.onBufferingChanged(isBuffering);
        if (playlistAdapter != null) {
            playlistAdapter.notifyDataSetChanged();
        }
        updateActionButtons();
    }

    private void updateSecondaryProgress(PlaybackState playbackState, boolean animate) {
        // getBuffered is used as a percentage of duration; the long cast avoids int overflow. For
        // duration 240000 and buffered 50, value is 120000, while a duration of 30000000 times 100
        // would exceed the int range.
        int value = (int)((long)playbackState.getDuration() * playbackState.getBuffered() / 100);
        // Only growth animates; a smaller value, such as after a track change, jumps directly.
        if (animate && value > miniProgressBar.getSecondaryProgress()) {
            animateSecondaryProgress(miniProgressBar, value);
        } else {
            miniProgressBar.setSecondaryProgress(value);
        }
        if (animate && value > seekBar.getSecondaryProgress()) {
            animateSecondaryProgress(seekBar, value);
        } else {
            seekBar.setSecondaryProgress(value);
        }
    }

    /**
     * Animates through the secondaryProgress property setter with the animator's default duration.
     */
    private void animateSecondaryProgress(ProgressBar progressBar, int value) {
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "secondaryProgress", value);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    /**
     * Shows the last frame of an AnimationDrawable, which is its end state; other drawables are
     * left as they are.
     */
    private void stopAnimation(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            int lastFrame = animationDrawable.getNumberOfFrames() - 1;
            animationDrawable.selectDrawable(lastFrame);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * The mini strip is hidden while expanded, and the full-player group gets the opposite
     * visibility. Panel touch stays enabled unless the panel is expanded with the playlist shown,
     * e.g. expanded=true and playlistShown=true gives false. The artist tutorial is offered only
     * for a non-phone current track.
     */
    @Override
    public void onPanelExpandedChanged(boolean expanded) {
        this.expanded = expanded;
        miniPlayerLayout.setVisibility(expanded ? View.INVISIBLE : View.VISIBLE);
        int visibility = expanded ? View.VISIBLE : View.INVISIBLE;
        applyLayoutTransition(new ViewVisibilitySetter(this, visibility));
        if (expanded) {
            updateActionButtons();
            updatePlaylistAdapter();
            PlayerTrack currentTrack = getCurrentTrack();
            if (currentTrack != null && !currentTrack.isPhoneTrack()) {
                TutorialFragment.showIfNeeded(getFragmentManager(), TutorialStep.PLAYER_0_ARTIST);
            }
        }
        setPanelExpanded(!expanded || !playlistShown);
    }

    /**
     * Redraws playlist rows for any base-class event once the adapter exists.
     */
    @Override
    public void onEvent() {
        super.onEvent();
        if (playlistAdapter != null) {
            playlistAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies one callback to the toolbar, seek bar and player layout, plus only whichever of the
     * playlist list or cover pager is active, so the hidden one keeps its state.
     */
    private void applyLayoutTransition(ViewClickCallback callback) {
        callback.onViewClick(toolbarLayout);
        callback.onViewClick(seekBar);
        callback.onViewClick(playerLayout);
        if (playlistShown) {
            callback.onViewClick(playlistView);
        } else {
            callback.onViewClick(playerPager);
        }
    }

    /**
     * No-op without a current track; the third argument is a fixed source label.
     */
    final void shareCurrentTrack() {
        PlayerTrack track = getCurrentTrack();
        if (track != null) {
            AppUtils.shareTrack(getActivity(), track, "Плеер");
        }
    }

}
