/*
 * Shows music recommendations in a grid list whose rows come from one of two sources, chosen by
 * ResidentState. For a user whose info count is at least RESIDENT_THRESHOLD, three loads are
 * started, and their callbacks fill the cluster fields and loaded flags. Once all three flags are
 * set, refreshItems builds title, track and playlist rows. Otherwise, or when no cluster has
 * content, a top-hits playlist is loaded and shown as plain track rows. The items list is rebuilt
 * in place for the adapter, and touch, playback and dialog callbacks act on the rows it holds.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanberen.hlplib.utils.MessageDialogFragment;
import com.lanberen.hlplib.utils.MessageDialogListener;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.RecommendationCluster;
import ru.pelraro.mymusic.api.model.Tag;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistTracksRequest;
import ru.pelraro.mymusic.api.request.audio.HotRecommendationsByTagRequest;
import ru.pelraro.mymusic.api.request.audio.RecommendationsByTagRequest;
import ru.pelraro.mymusic.api.request.audio.RecommendationsHotByTopArtistRequest;
import ru.pelraro.mymusic.base.AddTrackToPlaylistDialog;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.ListStateFragment;
import ru.pelraro.mymusic.base.PlaylistView;
import ru.pelraro.mymusic.base.tracklist.DefaultPlaybackAction;
import ru.pelraro.mymusic.screen.music.FeedbackDialogFragment;
import ru.pelraro.mymusic.screen.music.MusicTrackListener;
import ru.pelraro.mymusic.screen.music.PlaylistActionHandler;
import ru.pelraro.mymusic.screen.music.TrackWithCoverViewHolder;
import ru.pelraro.mymusic.service.player.PlaybackState;
import ru.pelraro.mymusic.service.player.PlayerController;
import ru.pelraro.mymusic.service.player.PlayerController2;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.service.player.RefreshEvent;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.RecyclerTrackSelector;
import ru.pelraro.mymusic.utils.UiUtils;
import ru.pelraro.mymusic.utils.fluent.FluentStream;
import ru.pelraro.mymusic.utils.fluent.Mapper;
import ru.pelraro.mymusic.widget.TouchRecyclerView;

public class RecommendationsFragment extends ListStateFragment implements MusicTrackListener, PlaylistView, MessageDialogListener {
	/**
	 * Tag of the rating dialog; onDialogResult reacts only to results that carry it.
	 */
	private final static String DIALOG_RATE_TAG = "dialog_rate";
	private static final String DIALOG_FEEDBACK_TAG = "dialog_feedback";

	/**
	 * Bundle keys: the state ordinal is saved whenever a state exists, and the data lists only
	 * once their loads have finished.
	 */
	public static final String KEY_IS_RESIDENT = "STATE_IS_RESIDENT";
	public static final String KEY_ARTIST_CLUSTER = "STATE_ARTIST_CLUSTER";
	public static final String KEY_BY_TAGS_CLUSTERS = "STATE_BY_TAGS_CLUSTERS";
	public static final String KEY_HOT_BY_TAGS_CLUSTERS = "STATE_HOT_BY_TAGS_CLUSTERS";
	public static final String KEY_TOP_HITS = "STATE_TOP_HITS";

	/**
	 * Id passed to AudioPlaylistTracksRequest when loading top hits.
	 */
	public static final String ARTIST_ID = "35246758511";
	/**
	 * Threshold for the track count from the player's user info: resolveState picks Resident at 10
	 * or more, and NonResident from 1 to 9.
	 */
	public static final int RESIDENT_THRESHOLD = 10;
	public static final int PAGE_SIZE = 3;

	/**
	 * Index used when the bundle lacks a state; 0 restores NonResident.
	 */
	private static final int DEFAULT_STATE_INDEX = 0;
	private final DefaultPlaybackAction playbackHelper;

	/**
	 * Rows currently shown, cleared and refilled by the build methods; each TrackItem records its
	 * own index in this list.
	 */
	final List items = new ArrayList();
	// View holder factories, indexed by item view type
 	private final Mapper[] itemFactories = new Mapper[] {
			parent -> createClusterHeaderHolder((ViewGroup) parent),
			parent -> createTracksHeaderHolder((ViewGroup) parent),
			parent -> createTrackHolder((ViewGroup) parent),
			parent -> createPlaylistsHeaderHolder((ViewGroup) parent),
			parent -> createGridHolder((ViewGroup) parent),
			parent -> createNonResidentHeaderHolder((ViewGroup) parent),
			parent -> createTopHitsHeaderHolder((ViewGroup) parent),
			parent -> createRatingBannerHolder((ViewGroup) parent)};
	/**
	 * Built from the factory array and the items list; refreshItems and reload call
	 * notifyDataSetChanged after the list changes.
	 */
	private final ItemsAdapter adapter = new ItemsAdapter(itemFactories, items);
	private final PlaylistActionHandler playlistActions = new PlaylistActionHandler(this);
	/**
	 * Created once in onResume and null before that, which RecommendationTouchListener checks for.
	 */
	RecyclerTrackSelector touchHelper;
	private String section;
	private TouchRecyclerView recyclerView;
	private ResidentState state;
	/**
	 * Span count from UiUtils.columnCount; it also caps how many playlists each cluster shows.
	 */
	int columnCount;
	/**
	 * Cluster data held for buildResidentList, and saved or restored through the bundle keys
	 * above.
	 */
	RecommendationsHotByTopArtistRequest.Response artistCluster;
	ArrayList byTagsClusters;
	ArrayList hotByTagsClusters;
	ArrayList topHits;
	/**
	 * Loaded flags for the three cluster loads; refreshResident clears them together, and the
	 * resident list is built only once all three are true.
	 */
	boolean byTagsLoaded;
	boolean artistLoaded;
	boolean residentLoaded;
	/**
	 * Set when top hits arrive before the player queue exists; onShown then rebuilds the list.
	 */
	private boolean pendingReload;
	boolean pendingLoad;
	/**
	 * Set once top hits are received; it guards both saving topHits and building the top-hits
	 * list.
	 */
	boolean topHitsLoaded;


	public RecommendationsFragment() {
		playbackHelper = new DefaultPlaybackAction();
	}

	/**
	 * Each create method inflates one row layout without attaching it to parent, because the
	 * RecyclerView attaches the view itself.
	 */
	RecyclerView.ViewHolder createClusterHeaderHolder(ViewGroup parent) {
		return new TitleViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.rcmd_cluster_header, parent, false));
	}

	RecyclerView.ViewHolder createTracksHeaderHolder(ViewGroup parent) {
		return new MoreButtonViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.rcmd_tracks_header, parent, false));
	}

	RecyclerView.ViewHolder createTrackHolder(ViewGroup parent) {
		return new TrackWithCoverViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_track_with_cover, parent, false), this);
	}

	RecyclerView.ViewHolder createPlaylistsHeaderHolder(ViewGroup parent) {
		return new PlaylistsMoreViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.rcmd_playlists_header, parent, false));
	}

	RecyclerView.ViewHolder createGridHolder(ViewGroup parent) {
		return new PlaylistTrackHolder(this, LayoutInflater.from(getActivity()).inflate(R.layout.item_music_grid, parent, false), true);
	}

	RecyclerView.ViewHolder createNonResidentHeaderHolder(ViewGroup parent) {
		return new TopHitViewHolder(this, LayoutInflater.from(getActivity()).inflate(R.layout.rcmd_non_resident_header, parent, false));
	}

	RecyclerView.ViewHolder createTopHitsHeaderHolder(ViewGroup parent) {
		return new TopHitsHeaderViewHolder(this, LayoutInflater.from(getActivity()).inflate(R.layout.rcmd_top_hits_header, parent, false));
	}

	RecyclerView.ViewHolder createRatingBannerHolder(ViewGroup parent) {
		return new ButtonsViewHolder(this, LayoutInflater.from(getActivity()).inflate(R.layout.item_rating_banner, parent, false));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBindingState(true, true);
		setContentFlag(false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is saved before a state is resolved, so a fragment saved in that condition
		// restores with ordinal 0, NonResident.
		if (state != null) {
			outState.putInt(KEY_IS_RESIDENT, state.ordinal());
			switch (state) {
				case Resident:
					// Cluster data is saved only when all three loads are done; partial data would
					// restore as fully loaded and skip the missing loads.
					if (residentLoaded && byTagsLoaded && artistLoaded) {
						outState.putParcelable(KEY_ARTIST_CLUSTER, artistCluster);
						outState.putParcelableArrayList(KEY_BY_TAGS_CLUSTERS, byTagsClusters);
						outState.putParcelableArrayList(KEY_HOT_BY_TAGS_CLUSTERS, hotByTagsClusters);
					}
					break;
				case NonResident:
				// FailResident shares the top-hits branch because it displays the top-hits list.
				case FailResident:
					if (topHitsLoaded) {
						outState.putParcelableArrayList(KEY_TOP_HITS, topHits);
					}
				break;
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_cluster_rcmd, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView = (TouchRecyclerView) view.findViewById(R.id.list);
		setEmptyText(R.string.toast_empty_recommendations);
		// columnCount is kept because addClusterSections also uses it to cap playlist rows per
		// cluster.
		columnCount = UiUtils.columnCount(getResources());
		GridLayoutManager manager = new GridLayoutManager(getActivity(), columnCount);
		manager.setSpanSizeLookup(new RecommendationSpanLookup(this));
		recyclerView.setLayoutManager(manager);
		RecommendationTouchListener onTouchListener = new RecommendationTouchListener(this);
		recyclerView.setOnInterceptTouchListener(onTouchListener);
		recyclerView.setOnTouchListener(onTouchListener);
		// The adapter is attached here only if the view is ready; otherwise onShown attaches it.
		if (isViewReady()) {
			recyclerView.setAdapter(adapter);
		}
		if (savedInstanceState != null) {
			// A missing key yields DEFAULT_STATE_INDEX, so the restored state is NonResident.
			state = ResidentState.values()[savedInstanceState.getInt(KEY_IS_RESIDENT, DEFAULT_STATE_INDEX)];
			if (state != null) {
				boolean allow;
				if (state == ResidentState.Resident) {
					artistCluster = savedInstanceState.getParcelable(KEY_ARTIST_CLUSTER);
					byTagsClusters = savedInstanceState.getParcelableArrayList(KEY_BY_TAGS_CLUSTERS);
					hotByTagsClusters = savedInstanceState.getParcelableArrayList(KEY_HOT_BY_TAGS_CLUSTERS);
					// Any one non-null cluster list counts as a complete restore and marks all
					// three loads done; with none, reload2 runs instead.
					allow = artistCluster != null || byTagsClusters != null || hotByTagsClusters != null;
					byTagsLoaded = allow;
					artistLoaded = allow;
					residentLoaded = allow;
				} else {
					topHits = savedInstanceState.getParcelableArrayList(KEY_TOP_HITS);
					// A non-null top-hits list, even an empty one, marks top hits as loaded.
					allow = topHits != null;
					topHitsLoaded = allow;
				}
				if (allow) {
					refreshItems(false);
				} else {
					reload2();
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so the fragment drops its reference to the destroyed view; onShown checks it for
		// null.
		recyclerView = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the first onResume creates the selector, and it is bound to the recyclerView
		// current at that moment.
		if (touchHelper == null) {
			touchHelper = new RecyclerTrackSelector(recyclerView, this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		touchHelper.endSelection();
	}

	@Override
	public void onRefresh(boolean userManuallyRequested) {
		super.onRefresh(userManuallyRequested);
		// No refresh happens until a state has been set by restore, onShown or onRefreshEvent.
		if (state != null) {
			refreshResident(userManuallyRequested);
		}
	}

	/**
	 * Starts the loads for the current state or, when the data is present and force is false, only
	 * switches the view state.
	 */
	private void refreshResident(boolean force) {
		switch (state) {
			case Resident:
				// All three flags are cleared before the loads start, so refreshItems waits for
				// every callback of this round.
				if (force || !residentLoaded || !artistLoaded || !byTagsLoaded) {
					residentLoaded = false;
					artistLoaded = false;
					byTagsLoaded = false;
					// The three loads run side by side; ArtistClusterCallback and
					// TagClusterCallback each set one loaded flag and call refreshItems.
					getApiClient().startLoader(new RecommendationsHotByTopArtistRequest(getActivity(), 50, 50),
							new ResponseCallback(this));
					getApiClient().startLoader(new RecommendationsByTagRequest(getActivity(), 50, 50),
							new ArtistClusterCallback(this));
					getApiClient().startLoader(new HotRecommendationsByTagRequest(getActivity(), 50, 50),
							new TagClusterCallback(this));
				} else {
					switchState(3, false);
				}
				break;
			case FailResident:
				// Top hits already loaded but empty leave the fallback with nothing to show, so
				// the state goes back to Resident and a forced cluster reload starts.
				if (topHitsLoaded && (topHits == null || topHits.isEmpty())) {
					state = ResidentState.Resident;
					refreshResident(true);
					break;
				}
			// Reached from FailResident by fall-through when the resident retry does not apply.
			case NonResident:
				// A missing, null or empty top-hits list triggers a new load from attempt 0.
				if (force || !topHitsLoaded || topHits == null || topHits.isEmpty()) {
					loadHits(0);
				} else {
					switchState(3, false);
				}
				break;
		}
	}

	@Override
	public void onShown() {
		super.onShown();
		// Top hits that arrived before the player queue existed are built now.
		if (pendingReload) {
			pendingReload = false;
			refreshItems(false);
		}
		// Attaches the adapter if onViewCreated skipped it because the view was not ready.
		if (recyclerView != null && recyclerView.getAdapter() == null) {
			recyclerView.setAdapter(adapter);
		}
		// On first showing, the state is resolved from the player and reload2 runs; the state
		// stays null while the service is disconnected or the user has neither a count nor tracks,
		// so this repeats on the next showing.
		if (state == null) {
			state = resolveState();
			reload2();
		}
		reload();
	}

	/**
	 * Returns null when the player service is missing or disconnected, or when the user info count
	 * is 0 and the queue listeners hold no tracks. Example: count 12 gives Resident, count 4 gives
	 * NonResident, and count 0 with tracks gives NonResident.
	 */
	private ResidentState resolveState() {
		ResidentState state = null;
		PlayerServiceConnection service = getPlayer();
		if (service != null && service.isConnected()) {
			PlayerController queue = service.getQueue();
			int count = queue.getUserInfo().count;
			if (count != 0 || queue.getListeners().hasTracks()) {
				state = count >= RESIDENT_THRESHOLD ? ResidentState.Resident : ResidentState.NonResident;
			}
		}
		return state;
	}

	@Override
	public void onServiceConnected() {
		super.onServiceConnected();
		// A refresh that ended before the connection sends no event: the state is resolved here.
		onRefreshEvent(null);
	}

	@Override
	public void onRefreshEvent(RefreshEvent event) {
		super.onRefreshEvent(event);
		// Compares the state the player now implies with the current one. FailResident is kept
		// while the player still implies Resident, since that user's clusters already came back
		// empty, and any other change switches state and reloads.
		ResidentState futureState = resolveState();
		boolean shouldUpdate = false;
		if (state == ResidentState.FailResident) {
			if (futureState != ResidentState.Resident) {
				shouldUpdate = true;
			}
		} else if (futureState != state) {
			shouldUpdate = true;
		} else if (state == ResidentState.NonResident) {
			adapter.notifyDataSetChanged();
			return;
		}
		if (shouldUpdate) {
			state = futureState;
			reload2();
		}
	}

	@Override
	public void onStateChanged(PlayerState state, PlaybackState progress) {
		super.onStateChanged(state, progress);
		// Rebinds every row after a player state change.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void reload() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showUser(UserInfo userInfo) {
		playlistActions.openProfile(userInfo);
	}

	@Override
	public void showMessage(String message) {
		// The message is kept as the section and returned by getScreenTitle.
		this.section = message;
	}

	@Override
	public String getScreenTitle() {
		return section;
	}

	@Override
	public void attachView2(View view) {

	}

	@Override
	public void showPlaylist(Playlist playlist) {
		playlistActions.loadAndPlay(playlist);
	}

	@Override
	public void updatePlaylist(Playlist playlist) {
		playlistActions.openEditor(playlist);
	}

	@Override
	public boolean onTrackLongClick(View holder, MusicTrack track, int position) {
		touchHelper.startSelection(holder);
		return true;
	}

	@Override
	public void onTrackSelect(MusicTrack track, int position) {
		PlayerServiceConnection service = getPlayer();
		if (service != null && service.isConnected()) {
			PlayerController2 player = service.getPlayer();
			if (isTrackPlaying(player, track)) {
				player.pause();
				FlurryStats.logEvent("Проигрыватель.Играть трек", new String[] {"Экран", getScreenName(), "Причина", "Pause"});
			} else if (isTrackPaused(player, track)) {
				if (!AppPreferences.getCopyrightManager().isRestricted(track)) {
					player.resume();
					FlurryStats.logEvent("Проигрыватель.Играть трек", new String[] {"Экран", getScreenName(), "Причина", "Resume"});
				}
			} else if (!AppPreferences.getCopyrightManager().isRestricted(track) && items.get(position) instanceof  TrackItem) {
				TrackItem item = (TrackItem) items.get(position);
				playbackHelper.playTracks(player, item.getIndex(), item.getTracks());
				FlurryStats.logEvent("Проигрыватель.Играть трек", new String[] {"Экран", getScreenName(), "Причина", "Play"});
			}
		}
	}

	public String getScreenName() {
		return "Рекомендации";
	}

	/**
	 * A track is current only when the player has a track and that track equals this one.
	 */
	private boolean isTrackCurrent(PlayerController2 player, MusicTrack track) {
		PlaybackState state = player.getProgress();
		return state.hasTrack() && track.equals(state.getTrack());
	}

	private boolean isTrackPaused(PlayerController2 player, MusicTrack track) {
		return player.getPlayerStatus() == PlayerState.PAUSED && isTrackCurrent(player, track);
	}

	private boolean isTrackPlaying(PlayerController2 player, MusicTrack track) {
		return player.getPlayerStatus() == PlayerState.PLAYING && isTrackCurrent(player, track);
	}

	@Override
	public void onTrackAdd(MusicTrack track, int position) {
		if (AppUtils.ensureRegistered(getFragmentManager(), "Попытка добавить трек")) {
			AddTrackToPlaylistDialog.newInstance(getFragmentManager(), track, getScreenName());
		}
	}

	@Override
	public void onTrackRemove(MusicTrack track, int position) {
		throw new IllegalStateException();
	}

	@Override
	public void onTrackMenu(MusicTrack track, int position) {
		AppUtils.shareTrack(getActivity(), track, getScreenName());
	}

	@Override
	public void onTrackClick(MusicTrack track, int position) {
		throw new IllegalStateException();
	}

	/**
	 * Opening feedback also dismisses the rating banner, which removes items entry 0.
	 */
	final void showFeedbackDialog() {
		new FeedbackDialogFragment().show(getFragmentManager(), DIALOG_FEEDBACK_TAG);
		dismissRating();
	}

	@Override
	public void onDialogResult(MessageDialogFragment dialog, int whichButton) {
		// Only the rating dialog is handled; either answer dismisses the banner, and yes first
		// opens the store page.
		if (DIALOG_RATE_TAG.equals(dialog.getTag())) {
			if (whichButton == DialogInterface.BUTTON_POSITIVE) {
				openMarket();
			}
			dismissRating();
		}
	}

	private void openMarket() {
		try {
			// The store URI is built from this app's package name.
			startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getActivity().getPackageName())));
		} catch (ActivityNotFoundException e) {
			// No app on the device handles store links, so there is nothing to open.
		}
	}

	/**
	 * Results come back to onDialogResult through this fragment as listener, keyed by
	 * DIALOG_RATE_TAG.
	 */
	final void showRatingDialog() {
		MessageDialogFragment.Builder builder = new MessageDialogFragment.Builder();
		builder.setMessage(R.string.rating_asker_rate_prompt);
		builder.setPositiveButton(R.string.yes);
		builder.setNegativeButton(R.string.no);
		builder.show(getFragmentManager(), this, DIALOG_RATE_TAG);
	}

	/**
	 * Loads the top-hits playlist through ARTIST_ID with attempt as a request argument;
	 * PageLoadCallback receives the same attempt.
	 */
	void loadHits(int attempt) {
		// pendingLoad is passed to setStatefulLoading when the top-hits list is built.
		pendingLoad = true;
		AudioPlaylistTracksRequest request = new AudioPlaylistTracksRequest(getActivity(), ARTIST_ID, 50, attempt);
		PageLoadCallback callback = new PageLoadCallback(this, attempt);
		getApiClient().startLoader(request, callback);
	}

	/**
	 * Builds the list for the current state only when that state's loads are all done; success
	 * decides whether the received event is logged. The adapter is notified even if nothing was
	 * rebuilt.
	 */
	final void refreshItems(boolean success) {
		if (state != null) {
			switch (state) {
				case Resident:
					if (byTagsLoaded && artistLoaded && residentLoaded) {
						buildResidentList(success);
					}
					break;
				case NonResident:
				case FailResident:
					if (topHitsLoaded) {
						buildTopHitsList(success);
					}
					break;
			}
			if (isViewReady()) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Fills items with top hits and returns true, or returns false when the queue is missing or
	 * topHits is empty.
	 */
	private boolean buildTopHitsList(boolean success) {
		boolean allow = false;
		// Without a player queue the list is not built, and pendingReload makes onShown retry.
		if (getPlayer().getQueue() == null) {
			pendingReload = true;
		} else {
			items.clear();
			if (topHits.isEmpty()) {
				// An empty top-hits list leaves items cleared and switches the view state.
				switchState(1, true);
			} else {
				// The header depends on the count: below RESIDENT_THRESHOLD it is a TopHitItem
				// row, otherwise the banner row if the banner should show.
				if (getPlayer().getQueue().getUserInfo().count < RESIDENT_THRESHOLD) {
					items.add(new TopHitItem(this));
				} else if (AppPreferences.shouldShowBanner()) {
					items.add(new ButtonsItem(this));
				}
				items.add(new SpacerItem(this));
				if (success) {
					// The received event reports -1 here as the count.
					FlurryStats.logEvent("Рекомендации. Получены", new String[] {"Количество", String.valueOf(-1)});
				}
				int total = items.size();
				for (int i = total; i < items.size() && !(items.get(i) instanceof TrackItem); i--) ;
				// Each TrackItem records its row in items: with a header and the spacer the first
				// track gets position 2, and without a header it gets 1.
				for (int i = 0; i < topHits.size(); i++) {
					items.add(new TrackItem(this, topHits, i, items.size()));
				}
				setStatefulLoading(pendingLoad);
				stopRefresh();
				switchState(3, true);
				allow = true;
			}
		}
		return allow;
	}

	/**
	 * Rebuilds items as an optional banner followed by one section per cluster with content, and
	 * counts those sections.
	 */
	private void buildResidentList(boolean success) {
		items.clear();
		if (AppPreferences.shouldShowBanner()) {
			items.add(new ButtonsItem(this));
		}
		int count = 0;
		if (artistCluster != null) {
			// The artist cluster title comes from highlightFirst over its content and the artist
			// name, parsed as HTML.
			CharSequence title = Html.fromHtml(AppUtils.highlightFirst(artistCluster.content, artistCluster.artist.artistName));
			if (addClusterSections(title, artistCluster.tracks, artistCluster.playlists)) {
				count++;
			}
		}
		if (byTagsClusters != null) {
			// By-tag cluster titles pass each tag value, with the content, to highlightAll.
			for (RecommendationCluster cluster : (ArrayList<RecommendationCluster>) byTagsClusters) {
				CharSequence title = Html.fromHtml(AppUtils.highlightAll(cluster.content,
						FluentStream.ofList(cluster.tags).map(tag -> getTagName((Tag) tag)).toList()));
				if (addClusterSections(title, cluster.tracks, cluster.playlists)) {
					count++;
				}
			}
		}
		if (hotByTagsClusters != null) {
			for (RecommendationCluster cluster : (ArrayList<RecommendationCluster>) hotByTagsClusters) {
				CharSequence title = Html.fromHtml(AppUtils.highlightAll(cluster.content,
						FluentStream.ofList(cluster.tags).map(tag -> getTagTitle((Tag) tag)).toList()));
				if (addClusterSections(title, cluster.tracks, cluster.playlists)) {
					count++;
				}
			}
		}
		// Loading and refresh indicators stop whether or not any section was built.
		setStatefulLoading(false);
		stopRefresh();
		if (success) {
			FlurryStats.logEvent("Рекомендации. Получены", new String[] {"Количество", String.valueOf(count)});
		}
		// Example: three clusters of which only one has tracks give count 1, and the list is
		// shown; count 0 switches to FailResident.
		if (count > 0) {
			switchState(3, true);
		} else {
			state = ResidentState.FailResident;
			// Top hits already loaded and non-empty are shown at once through refreshItems, now in
			// the FailResident branch; otherwise topHitsLoaded is cleared and reload2 runs.
			if (topHits != null && !topHits.isEmpty() && topHitsLoaded) {
				refreshItems(true);
			} else {
				topHitsLoaded = false;
				reload2();
			}
		}
	}

	/**
	 * Both tag helpers return the tag's value field unchanged.
	 */
	static String getTagName(Tag info) {
		return info.value;
	}

	static String getTagTitle(Tag tag) {
		return tag.value;
	}

	/**
	 * Adds a title row and then, for tracks, a ClusterItem with up to three TrackItems, and for
	 * playlists, a MoreButtonItem with up to columnCount PlaylistItems. Returns false and adds
	 * nothing when both lists are empty. Example: 5 tracks, 2 playlists and 3 columns add a title,
	 * a cluster, 3 tracks, a more button and 2 playlists, 8 rows.
	 */
	private boolean addClusterSections(CharSequence text, ArrayList tracks, ArrayList playlists) {
		boolean valid = false;
		if (!tracks.isEmpty() || !playlists.isEmpty()) {
			items.add(new TitleItem(this, text));
			if (!tracks.isEmpty()) {
				items.add(new ClusterItem(this, tracks));
				for (int i = 0; i < Math.min(tracks.size(), 3); i++) {
					// The position passed is the index this TrackItem gets in items.
					items.add(new TrackItem(this, tracks, i, items.size()));
				}
			}
			if (!playlists.isEmpty()) {
				items.add(new MoreButtonItem(this, playlists));
				for (int i = 0; i < Math.min(playlists.size(), columnCount); i++) {
					items.add(new PlaylistItem(this, playlists, i));
				}
			}
			valid = true;
		}
		return valid;
	}

	/**
	 * Marks the banner dismissed and drops items entry 0, where both build methods place the
	 * ButtonsItem when the banner shows.
	 */
	private void dismissRating() {
		AppPreferences.setBannerDismissed();
		items.remove(0);
		reload();
	}
}
