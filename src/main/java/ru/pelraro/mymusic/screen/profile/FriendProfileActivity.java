/*
 * Shows another user's profile, taken from the EXTRA_USER_KEY parcelable extra, as a blurred-cover
 * header with avatar, name and a subscribe button above tabs. subscribe and unsubscribe put the
 * button into a progress state and start an API request. The request callbacks get this activity,
 * update the shared user field and restore the button. onResume repeats the button refresh.
 */
package ru.pelraro.mymusic.screen.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.audio.AddFriendRequest;
import ru.pelraro.mymusic.api.request.audio.DeleteFriendRequest;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.screen.blurredtabs.BlurredTabsActivity;
import ru.pelraro.mymusic.screen.blurredtabs.TabInfo;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.UiUtils;
import ru.pelraro.mymusic.widget.AvatarImageView;

public class FriendProfileActivity extends BlurredTabsActivity {

    /**
     * EXTRA_USER holds the same key under a second name.
     */
    public static final String EXTRA_USER_KEY = AppUtils.getPrefKey(FriendProfileActivity.class, "EXTRA_USER");
    public static final String EXTRA_USER = EXTRA_USER_KEY;

    /**
     * Three tabs for a limited user; onCreate also makes the strip non-scrollable for them.
     */
    private final static TabInfo[] LIMITED_TABS = new TabInfo[] {
            new TabInfo(FriendProfileMainFragment.class, R.string.profile_title),
            new TabInfo(FriendPlaylistsFragment.class, R.string.profile_playlists),
            new TabInfo(FriendTracksFragment.class, R.string.profile_tracks)
    };

    /**
     * Adds followers and following tabs; the strip keeps its default scroll setting.
     */
    private final static TabInfo[] FULL_TABS = new TabInfo[] {
            new TabInfo(FriendProfileMainFragment.class, R.string.profile_title),
            new TabInfo(FriendPlaylistsFragment.class, R.string.profile_playlists),
            new TabInfo(FriendTracksFragment.class, R.string.profile_tracks),
            new TabInfo(FriendFollowersFragment.class, R.string.profile_subscribers),
            new TabInfo(FriendFollowingFragment.class, R.string.profile_subscriptions)
    };

    /**
     * Package-private so the request callbacks can mark it subscribed and save it.
     */
    UserInfo user;
    private AvatarImageView avatarView;
    private View subscribeButtons;
    private Button subscribeButton;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, since prepare is called on the result directly.
        user = getIntent().getParcelableExtra(EXTRA_USER_KEY);
        user.prepare();

        // One pixel size serves both the cover URL and the avatar load.
        int avatarSize = getResources().getDimensionPixelSize(R.dimen.mw_profile_avatar_size);
        loadCover(user.getAvatarUrl(avatarSize), user.name);
        setContentLayout(R.layout.header_friend_profile);

        if (user.isLimited) {
            setTabs(LIMITED_TABS);
            setTabsScrollable(false);
        } else {
            setTabs(FULL_TABS);
        }

        avatarView = (AvatarImageView) findViewById(R.id.image_avatar);
        avatarView.load(user, avatarSize);
        ((TextView) findViewById(R.id.text_name)).setText(user.name);

        progressBar = (ProgressBar) findViewById(R.id.progress_subscribe);

        subscribeButtons = findViewById(R.id.layout_subscribe_buttons);
        subscribeButton = (Button) findViewById(R.id.button_subscribe);
        subscribeButton.setOnClickListener(new FriendButtonClickListener(this));

    }

    @Override
    public void onResume() {
        super.onResume();
        user.prepare();
        updateSubscribeButton();
    }

    @Override
    protected void onScrollProgress(float progress) {
        super.onScrollProgress(progress);
        // Portrait only: the avatar is fully opaque below 0.005 and hidden above 0.2. In between
        // its alpha is (0.2 - progress) / 0.3, so 0.05 gives 0.5 and 0.1 gives about 0.33.
        if (UiUtils.isPortrait()) {
            float fraction;
            if (progress < 0.005f) {
                fraction = 1f;
            } else if (progress > 0.2f) {
                fraction = 0f;
            } else {
                fraction = (0.2f - progress) / 0.3f;
            }
            avatarView.setAlpha(fraction);
        }
    }

    /**
     * Hidden on the signed-in user's own profile. Otherwise a subscribed user gets the done icon
     * and the unsubscribe label, and anyone else gets no icon and the subscribe label.
     */
    final void updateSubscribeButton() {
        if (user.uid.equals(AppPreferences.getAuthUid())) {
            subscribeButtons.setVisibility(View.GONE);
        } else {
            if (user.subscribed) {
                subscribeButtons.setVisibility(View.VISIBLE);
                setSubscribeIcon(subscribeButton, R.drawable.dark_ic_done);
                subscribeButton.setText(getString(R.string.profile_unsubscribe));
            } else {
                subscribeButtons.setVisibility(View.VISIBLE);
                setSubscribeIcon(subscribeButton, 0);
                subscribeButton.setText(getString(R.string.profile_subscribe));
            }
        }
    }

    /**
     * Turning progress off clears the icon, so callers follow with updateSubscribeButton to bring
     * back the done icon when subscribed.
     */
    void setSubscribing(boolean progress) {
        if (progress) {
            subscribeButton.setEnabled(false);
            setSubscribeIcon(subscribeButton, R.drawable.ic_empty);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            subscribeButton.setEnabled(true);
            setSubscribeIcon(subscribeButton, 0);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * option is a left drawable resource, 0 for none. With an icon the left padding shrinks to
     * mw_padding_small; without one both sides use mw_padding.
     */
    private void setSubscribeIcon(Button subscribeButtonz, int option) {
        subscribeButtonz.setCompoundDrawablesWithIntrinsicBounds(option, 0, 0, 0);
        int paddingValueEmpty = (int) getResources().getDimension(R.dimen.mw_padding);
        int paddingValueLeft = (int) getResources().getDimension(R.dimen.mw_padding_small);
        if (option != 0) {
            subscribeButtonz.setPadding(paddingValueLeft, 0, paddingValueEmpty, 0);
        } else {
            subscribeButtonz.setPadding(paddingValueEmpty, 0, paddingValueEmpty, 0);
        }
    }

    @Override
    public String getScreenName() {
        return "Профиль";
    }

    final void subscribe() {
        // When ensureRegistered returns false nothing changes: no progress state and no request.
        if (AppUtils.ensureRegistered(getSupportFragmentManager(), "Попытка подписаться на Юзера")) {
            setSubscribing(true);
            AddFriendRequest request = new AddFriendRequest(user.uid);
            getApiStore().startLoader(request, new FriendProfileRequestCallback(this));
        }
    }

    /**
     * Unlike subscribe, no registration check runs first.
     */
    final void unsubscribe() {
        setSubscribing(true);
        DeleteFriendRequest request = new DeleteFriendRequest(user.uid);
        getApiStore().startLoader(request, new FriendActionCallback(this));
    }


}
