/*
 * Shows the signed-in user's profile as a track list whose header carries the avatar, name,
 * follower counts and a filter spinner, and whose footer shows an error with a retry button.
 * onReload starts two loads, one for the user info and one for the first page of tracks for the
 * selected filter. notifyDataChanged then requests the next page, offset by the items already
 * held, whenever no track request is pending. The nested callbacks and listeners reach back into
 * the package-private userInfo, filterIndex and swipeRefresh fields and the final helper methods.
 * Player callbacks keep the playing track highlighted.
 */
package ru.pelraro.mymusic.screen.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanberen.hlplib.utils.AndroidUtils;

import java.util.Collection;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.audio.PaginatedTracksRequest;
import ru.pelraro.mymusic.api.request.audio.TrackListType;
import ru.pelraro.mymusic.api.request.audio.UsersInfoRequest;
import ru.pelraro.mymusic.base.GenericTracksFragment;
import ru.pelraro.mymusic.base.StatefulCollectionFragment;
import ru.pelraro.mymusic.base.ViewState;
import ru.pelraro.mymusic.base.tracklist.DefaultPlaybackAction;
import ru.pelraro.mymusic.base.tracklist.ItemAction;
import ru.pelraro.mymusic.base.tracklist.TrackListAdapter2;
import ru.pelraro.mymusic.base.tracklist.TrackListHostImpl;
import ru.pelraro.mymusic.screen.followers.FollowersActivity;
import ru.pelraro.mymusic.screen.followers.FollowingsActivity;
import ru.pelraro.mymusic.service.player.PlaybackState;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.FadeImageLoader;
import ru.pelraro.mymusic.utils.ListTrackSelector;
import ru.pelraro.mymusic.utils.PluralStrings;
import ru.pelraro.mymusic.widget.AvatarImageView;
import ru.pelraro.mymusic.widget.MwSwipeRefreshLayout;
import ru.pelraro.mymusic.widget.TrackListView;

public class MyProfileFragment extends GenericTracksFragment {
    /**
     * Reuses the friend profile screen's key, so both screens read the user from the same intent
     * extra.
     */
    public static final String EXTRA_USER = FriendProfileActivity.EXTRA_USER;
    /**
     * Bundle keys are built per class through AppUtils.getPrefKey, so they do not clash with keys
     * saved by the base fragments.
     */
    private static final String USER_INFO_KEY = AppUtils.getPrefKey(MyProfileFragment.class, "user_info");
    private static final String FILTER_KEY = AppUtils.getPrefKey(MyProfileFragment.class, "filter");
    public static final String FOOTER_STATE_KEY = AppUtils.getPrefKey(MyProfileFragment.class, "footer_state");
    UserInfo userInfo;
    /**
     * Used both as the spinner position and as an index into TrackListType.values(), so the
     * spinner labels must follow the enum's order.
     */
    int filterIndex;
    MwSwipeRefreshLayout swipeRefresh;
    private View headerView;
    private View errorView;
    private TextView errorText;
    private ImageView backgroundImage;
    private AvatarImageView avatarView;
    private TextView nameText;
    private FrameLayout followingsLayout;
    private TextView followingsText;
    private FrameLayout followersLayout;
    private TextView followersText;
    private Spinner filterSpinner;
    private ListTrackSelector trackPreviewHelper;
    /**
     * String resource id shown in the footer, or 0 when the footer is hidden; it is saved and
     * restored across recreation.
     */
    private int footerState;

    @Override
    public ListAdapter createAdapter(StatefulCollectionFragment.DataHolder dataHolder) {
        // The cast requires the base class to hand over a GenericTracksFragment.DataHolder.
        return createTracksAdapter((GenericTracksFragment.DataHolder) dataHolder);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setBindingState(true, true);
        setDragOptions(false, true);
        if (bundle != null) {
            // The restored user lets bindProfile fill the header at once, and it makes the next
            // onReload ask for non-fresh user info.
            this.userInfo = (UserInfo) bundle.getParcelable(USER_INFO_KEY);
            this.filterIndex = bundle.getInt(FILTER_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (this.userInfo != null) {
            bundle.putParcelable(USER_INFO_KEY, this.userInfo);
        }
        bundle.putInt(FILTER_KEY, this.filterIndex);
        bundle.putInt(FOOTER_STATE_KEY, this.footerState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fr_my_profile, viewGroup, false);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        this.swipeRefresh = (MwSwipeRefreshLayout) AndroidUtils.findViewOrNull(view, R.id.layout_swipe);
        // A null view means the view is being detached, so the header references are dropped along
        // with it.
        if (view == null) {
            this.headerView = null;
            bindHeaderViews(null, null);
        } else {
            this.swipeRefresh.setOnRefreshListener(new ProfileRefreshListener(this));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        ListView listView = (ListView) AndroidUtils.findViewOrNull(view, R.id.list);
        // The header is inflated against the list without being attached, so it takes list layout
        // params and can then be added as a header view.
        this.headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_my_profile, listView, false);
        bindHeaderViews(view, this.headerView);
        listView.addHeaderView(this.headerView);
        // The error view sits in a wrapper with match_parent width and wrap_content height.
        // Setting the error view to GONE then collapses the footer row while the wrapper stays in
        // the list.
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        this.errorView = LayoutInflater.from(getActivity()).inflate(R.layout.item_error, frameLayout, false);
        this.errorText = (TextView) this.errorView.findViewById(R.id.fail_text);
        this.errorView.findViewById(R.id.retry_button_2).setOnClickListener(new ProfileRetryClickListener(this));
        frameLayout.addView(this.errorView);
        listView.addFooterView(frameLayout);
        // Restores the footer message saved in onSaveInstanceState. A new view starts with the
        // footer hidden.
        setEmptyMessage(bundle == null ? 0 : bundle.getInt(FOOTER_STATE_KEY));
        // Header and footer are added before the base setup runs. Older ListView versions accept
        // header views only before an adapter is set.
        super.onViewCreated(view, bundle);
        bindProfile();
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackListView trackListView = (TrackListView) getListView();
        // A new preview helper is made on each resume because onPause cancels and drops the
        // previous one.
        this.trackPreviewHelper = new ProfileListPager(this, trackListView, getPlayer());
        trackListView.setTrackPreviewHelper(this.trackPreviewHelper);
    }

    @Override
    public void onPause() {
        ((TrackListView) getListView()).setTrackPreviewHelper(null);
        this.trackPreviewHelper.cancel();
        this.trackPreviewHelper = null;
        super.onPause();
    }

    @Override
    public void onReload() {
        super.onReload();
        // Hides any earlier error before the new loads start.
        setEmptyMessage(0);
        // Cancels pending requests of both types so a late response from an earlier load cannot
        // overwrite the new one.
        getApiClient().cancelByType(PaginatedTracksRequest.class);
        getApiClient().cancelByType(UsersInfoRequest.class);
        UsersInfoRequest usersInfoRequest = new UsersInfoRequest();
        // Fresh data is requested only when no user is cached, for example on first load or after
        // a swipe refresh clears it.
        usersInfoRequest.setFresh(this.userInfo == null);
        getApiClient().startLoader(usersInfoRequest, new ProfileUserInfoCallback(this));
        // Starts at offset 0 with the filter taken from filterIndex; for example, index 2 selects
        // the third TrackListType constant.
        PaginatedTracksRequest paginatedTracksRequest = new PaginatedTracksRequest(getActivity(), getPageSize(), 0, TrackListType.values()[this.filterIndex]);
        getApiClient().startLoader(paginatedTracksRequest, new ProfileTracksPageCallback(this));
    }

    @Override
    public void notifyDataChanged() {
        super.notifyDataChanged();
        // Only one track request may be pending at a time, so repeated data-change notifications
        // do not queue duplicate page loads.
        if (!getApiClient().hasType(PaginatedTracksRequest.class)) {
            FragmentActivity activity = getActivity();
            // The fragment may already be detached when this runs, so no request is made without
            // an activity.
            if (activity != null) {
                // The offset is the count of items already loaded; with 50 tracks held, the next
                // page starts at 50.
                PaginatedTracksRequest paginatedTracksRequest = new PaginatedTracksRequest(activity, getPageSize(), ((GenericTracksFragment.DataHolder) getData()).count, TrackListType.values()[this.filterIndex]);
                getApiClient().startLoader(paginatedTracksRequest, new ProfileTracksLoadCallback(this));
            }
        }
    }

    public ListAdapter createTracksAdapter(GenericTracksFragment.DataHolder dataHolder) {
        TrackListView trackListView = (TrackListView) getListView();
        TrackListAdapter2 profileListAdapter = new ProfileListAdapter(this, getActivity(), new TrackListHostImpl(this, trackListView), dataHolder.items, new DefaultPlaybackAction());
        profileListAdapter.setLongClickEnabled(true);
        profileListAdapter.setAddMode(ItemAction.ADD, false);
        return profileListAdapter;
    }

    public void onItemsRemoved(Collection collection) {
    }

    @Override
    public boolean isProgressSuppressed() {
        return true;
    }

    @Override
    public void updateViews() {
        // In any state other than DATA the adapter's tracks are cleared, so an error or empty
        // state never shows stale rows behind it.
        if (getState() != ViewState.DATA) {
            TrackListAdapter2 trackListAdapter2 = (TrackListAdapter2) getAdapter();
            if (trackListAdapter2 != null) {
                trackListAdapter2.getTracks().clear();
                trackListAdapter2.notifyDataSetChanged();
            }
        }
        super.updateViews();
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        // Picks up the current track when the service connects. Later changes arrive through
        // onStateChanged.
        updatePlayerState(getPlayerTrack().getProgress());
    }

    @Override
    public void onStateChanged(PlayerState playerState, PlaybackState playbackState) {
        super.onStateChanged(playerState, playbackState);
        updatePlayerState(playbackState);
    }

    @Override
    public void onTrackStarted() {
        super.onTrackStarted();
        TrackListAdapter2 trackListAdapter2 = (TrackListAdapter2) getAdapter();
        if (trackListAdapter2 != null) {
            // Redraws the rows so the newly started track's appearance updates.
            trackListAdapter2.notifyDataSetChanged();
        }
    }

    void updatePlayerState(PlaybackState playbackState) {
        TrackListAdapter2 trackListAdapter2 = (TrackListAdapter2) getAdapter();
        if (trackListAdapter2 != null) {
            // Highlights the current track, or clears the highlight when nothing is loaded, and
            // passes the list so the adapter can act on the visible rows.
            if (playbackState.hasTrack()) {
                trackListAdapter2.setSelectedTrack(playbackState.getTrack(), getListView());
            } else {
                trackListAdapter2.setSelectedTrack(null, getListView());
            }
        }
    }

    private void bindHeaderViews(View view, View view2) {
        View view3 = view;
        // Looks for the profile views in the root layout first, then falls back to the list
        // header.
        this.backgroundImage = (ImageView) AndroidUtils.findViewOrNull(view3, R.id.image_background);
        // Profile views live in the list header when the root layout has no background image
        if (this.backgroundImage == null && view != null) {
            this.backgroundImage = (ImageView) AndroidUtils.findViewOrNull(view2, R.id.image_background);
            view3 = view2;
        }
        this.avatarView = (AvatarImageView) AndroidUtils.findViewOrNull(view3, R.id.image_avatar);
        this.nameText = (TextView) AndroidUtils.findViewOrNull(view3, R.id.text_name);
        this.followingsLayout = (FrameLayout) AndroidUtils.findViewOrNull(view3, R.id.layout_followings);
        this.followingsText = (TextView) AndroidUtils.findViewOrNull(view3, R.id.text_followings);
        this.followersLayout = (FrameLayout) AndroidUtils.findViewOrNull(view3, R.id.layout_followers);
        this.followersText = (TextView) AndroidUtils.findViewOrNull(view3, R.id.text_followers);
        // The spinner is always looked up in the header, whichever root holds the other views.
        this.filterSpinner = (Spinner) AndroidUtils.findViewOrNull(view2, R.id.content_type_selector);
    }

    final void bindProfile() {
        // Needs both the loaded user and bound header views; otherwise nothing is bound until a
        // later call.
        if (this.userInfo != null && this.backgroundImage != null) {
            // The avatar size resource sizes both the background image URL and the avatar view.
            FadeImageLoader.execute(this.backgroundImage, new ProfileProgressHelper(this, getActivity(), this.userInfo.getAvatarUrl(getResources().getDimensionPixelSize(R.dimen.mw_profile_avatar_size)), this.userInfo.name));
            this.avatarView.load(this.userInfo, getResources().getDimensionPixelOffset(R.dimen.mw_profile_avatar_size));
            this.nameText.setText(this.userInfo.name);
            this.followingsLayout.setOnClickListener(new ProfileRefreshClickListener(this));
            this.followingsText.setText(PluralStrings.getFollowingText(this.userInfo.followingsCount));
            this.followersLayout.setOnClickListener(new ProfileLoadMoreClickListener(this));
            this.followersText.setText(PluralStrings.getFollowersText(this.userInfo.followersCount));
            // The order of these labels must match TrackListType, because filterIndex indexes
            // both.
            String[] strArr = new String[]{getString(R.string.my_profile_tracks_filter_favorite), getString(R.string.my_profile_tracks_filter_recent), getString(R.string.my_profile_tracks_filter_recently_added), getString(R.string.my_profile_tracks_filter_friends_favorite)};
            this.filterSpinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_item_filter, strArr));
            this.filterSpinner.setSelection(this.filterIndex);
            this.filterSpinner.setOnItemSelectedListener(new ProfileSortSelectedListener(this));
        }
    }

    final void openFollowings() {
        Intent intent = new Intent(getActivity(), FollowingsActivity.class);
        // Without a loaded user the intent carries no user id extra.
        if (this.userInfo != null) {
            intent.putExtra(FollowingsActivity.UID_EXTRA, this.userInfo.id);
        }
        startActivity(intent);
    }

    final void openFollowers() {
        Intent intent = new Intent(getActivity(), FollowersActivity.class);
        if (this.userInfo != null) {
            intent.putExtra(FollowersActivity.UID_EXTRA, this.userInfo.id);
        }
        startActivity(intent);
    }

    /**
     * A value of 0 hides the error view (GONE = 8). Any other value shows it (VISIBLE = 0) with
     * that string.
     */
    final void setEmptyMessage(@StringRes int messageRest) {
        this.footerState = messageRest;
        if (this.footerState == 0) {
            this.errorView.setVisibility(8);
        } else {
            this.errorView.setVisibility(0);
            this.errorText.setText(this.footerState);
        }
    }

    @StringRes
    final int getEmptyMessageRes() {
        // MY_FAVORITES and MY_RECENT share one message. Any other constant throws, so a new
        // TrackListType value needs its own case here.
        switch (TrackListType.values()[this.filterIndex]) {
            case MY_FAVORITES:
            case MY_RECENT:
                return R.string.favorites_compilation_empty;
            case RECENTLY_ADDED:
                return R.string.favorites_compilation_added_empty;
            case FRIENDS_FAVORITES:
                return R.string.favorites_compilation_friends_empty;
            default:
                throw new IllegalStateException();
        }
    }
}
