/*
 * Extends the playlist grid adapter so banner cards sit between playlists at fixed or computed
 * positions. getItemCount decides how many banners fit and stores the login and OK banner
 * positions in instance fields. getItemViewType and getPlaylist then compare positions against
 * those fields: banner positions get banner view types and a null playlist, and other positions
 * are shifted back past the banners before them. Banners appear only in grid mode, as sign-in
 * cards for users who are not signed in or as a feedback card when Preferences allows it.
 * onCreateViewHolder inflates each banner type and attaches its click listeners.
 */
package ru.pelraro.mymusic.screen.music;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;

import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.base.PlayerBindingFragment;
import ru.pelraro.mymusic.base.PlaylistView;
import ru.pelraro.mymusic.base.Preferences;
import ru.pelraro.mymusic.base.tracklist.Expandable;
import ru.pelraro.mymusic.screen.auth.social.LoginVkActivity;
import ru.pelraro.mymusic.screen.auth.social.OldLoginOkActivity;

/**
 * Banner view types reuse the layout resource ids, so onCreateViewHolder can switch on the view
 * type and inflate the same id.
 */
@Deprecated
public class CatalogListAdapter extends BasePlaylistListAdapter implements Expandable {

    private static final int FEEDBACK_BANNER_LAYOUT = R.layout.banner_feedback;
    private static final int LOGIN_BANNER_LAYOUT = R.layout.banner_login;
    private static final int VK_BANNER_LAYOUT = R.layout.banner_vk_login;
    private static final int OK_BANNER_LAYOUT = R.layout.banner_ok_login;

    /**
     * The feedback and VK banners share position 2. Only one of them is ever used, since one needs
     * an authorized user and the other an unauthorized one.
     */
    private static final int FEEDBACK_BANNER_POSITION = 2;
    private static final int VK_BANNER_POSITION = 2;

    private static final int DEFAULT_LOGIN_BANNER_POS = 10;
    private static final int DEFAULT_OK_BANNER_POS = 18;

    /**
     * Mutable positions rewritten by every getItemCount call; getItemViewType and getPlaylist read
     * the values from the latest call.
     */
    private int LOGIN_BANNER_POSITION = 10;
    private int OK_BANNER_POSITION = 18;

    final PlayerBindingFragment mFragment;
    View.OnClickListener mBannerClickListener;

    public CatalogListAdapter(PlayerBindingFragment fragment, List data, int columns, int headerLayout, View.OnClickListener bannerListener, PlaylistView actionListener) {
        super(fragment.getContext(), data, headerLayout, columns, actionListener);
        mFragment = fragment;
        mBannerClickListener = bannerListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View root;
        // Each banner type gets its own holder; any other type is a playlist or header and is
        // created by the superclass.
        switch (viewType) {
            case FEEDBACK_BANNER_LAYOUT:
                root = LayoutInflater.from(mContext).inflate(FEEDBACK_BANNER_LAYOUT, parent, false);
                holder = new FeedbackBannerViewHolder(this, root);
                break;
            case VK_BANNER_LAYOUT:
                root = LayoutInflater.from(mContext).inflate(VK_BANNER_LAYOUT, parent, false);
                holder = new VkBannerViewHolder(this, root);
                break;
            case LOGIN_BANNER_LAYOUT:
                root = LayoutInflater.from(mContext).inflate(LOGIN_BANNER_LAYOUT, parent, false);
                holder = new LoginBannerViewHolder(this, root);
                break;
            case OK_BANNER_LAYOUT:
                root = LayoutInflater.from(mContext).inflate(OK_BANNER_LAYOUT, parent, false);
                holder = new OkBannerViewHolder(this, root);
                break;
            default:
                holder = super.onCreateViewHolder(parent, viewType);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Banner slots exist only in grid mode. Unauthorized users get the VK, login and OK cards,
        // and authorized users get the feedback card only while shouldShowBanner() is true.
        if (isGrid()) {
            if (!Preferences.isAuthorized()) {
                if (position == VK_BANNER_POSITION) {
                    return VK_BANNER_LAYOUT;
                } else if (position == LOGIN_BANNER_POSITION) {
                    return LOGIN_BANNER_LAYOUT;
                } else if (position == OK_BANNER_POSITION) {
                    return OK_BANNER_LAYOUT;
                }
            } else if (Preferences.shouldShowBanner()) {
                if (position == FEEDBACK_BANNER_POSITION) {
                    return FEEDBACK_BANNER_LAYOUT;
                }
            }
        }

        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Banners are added only when at least two playlist items exist. For an unauthorized user
        // the increment counts the VK card. If the new count is below 10, the login and OK cards
        // go right after it, at the end. E.g. 5 items become 6, so login is at 6, OK at 7, and the
        // total is 8. With 12 items the count becomes 13, so login stays at 10, OK goes to 14, and
        // the total is 15. From 17 items on, both defaults, 10 and 18, are used.
        int count = super.getItemCount();
        if (isGrid() && count >= FEEDBACK_BANNER_POSITION) {
            if (!Preferences.isAuthorized()) {
                if (++count < DEFAULT_LOGIN_BANNER_POS) {
                    LOGIN_BANNER_POSITION = count;
                    OK_BANNER_POSITION = count + 1;
                    count += 2; // Для рекламной карточки
                } else if (count >= DEFAULT_LOGIN_BANNER_POS && count < DEFAULT_OK_BANNER_POS) {
                    LOGIN_BANNER_POSITION = DEFAULT_LOGIN_BANNER_POS;
                    OK_BANNER_POSITION = count + 1;
                    count += 2; // Для рекламной карточки
                } else if (count >= DEFAULT_OK_BANNER_POS) {
                    LOGIN_BANNER_POSITION = DEFAULT_LOGIN_BANNER_POS;
                    OK_BANNER_POSITION = DEFAULT_OK_BANNER_POS;
                    count += 2; // Для рекламной карточки
                }
            } else if (Preferences.shouldShowBanner()) {
                // Authorized case: one extra slot for the feedback card at position 2.
                if (count >= FEEDBACK_BANNER_POSITION) {
                    count++; // Для рекламной карточки
                }
            }
        }

        return count;
    }

    @Override
    public Playlist getPlaylist(int position) {
        // Позиция сравнивается с позициями баннеров, а индекс плейлиста уменьшается на число баннеров перед ней
        if (isGrid()) {
            // Because FEEDBACK_BANNER_POSITION equals VK_BANNER_POSITION, the first check here
            // accounts for the VK card. Example with login at 10 and OK at 14: position 12 is past
            // the VK and login cards, so index 12 becomes 10.
            if (!Preferences.isAuthorized()) {
                int index = position;
                if (position > FEEDBACK_BANNER_POSITION) {
                    index--;
                } else if (position == FEEDBACK_BANNER_POSITION) {
                    return null;
                }

                if (position > LOGIN_BANNER_POSITION) {
                    index--;
                } else if (position == LOGIN_BANNER_POSITION) {
                    return null;
                }

                if (position > OK_BANNER_POSITION) {
                    index--;
                } else if (position == OK_BANNER_POSITION) {
                    return null;
                }
                // Comparisons use the original position, and only the reduced index is passed on.
                position = index;
            } else if (Preferences.shouldShowBanner()) {
                if (position > FEEDBACK_BANNER_POSITION) {
                    position--;
                } else if (position == FEEDBACK_BANNER_POSITION) {
                    return null;
                }
            }
        }

        return super.getPlaylist(position);
    }

    @Override
    public boolean hasMore() {
        // Reports more pages as long as any playlist has been loaded.
        return !mPlaylists.isEmpty();
    }

    private static class FeedbackBannerViewHolder extends RecyclerView.ViewHolder {
        final CatalogListAdapter adapter;

        public FeedbackBannerViewHolder(CatalogListAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            // Feedback and rating buttons use the fragment's shared banner listener.
            itemView.findViewById(R.id.btn3).setOnClickListener(adapter.mBannerClickListener);
            itemView.findViewById(R.id.button5).setOnClickListener(adapter.mBannerClickListener);
        }
    }

    private static class LoginBannerViewHolder extends RecyclerView.ViewHolder {
        final CatalogListAdapter adapter;

        public LoginBannerViewHolder(CatalogListAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            itemView.findViewById(R.id.text_call_to_action).setOnClickListener(adapter.mBannerClickListener);
            itemView.findViewById(R.id.text_skip).setOnClickListener(adapter.mBannerClickListener);
        }
    }

    private static class VkBannerViewHolder extends RecyclerView.ViewHolder {
        final CatalogListAdapter adapter;

        public VkBannerViewHolder(CatalogListAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            // VK and OK cards get their own listeners, which open the matching login screen
            // instead of going through the fragment.
            itemView.findViewById(R.id.text_call_to_action).setOnClickListener(new VkBannerClickListener(adapter));
            itemView.findViewById(R.id.text_skip).setOnClickListener(new VkBannerClickListener(adapter));
        }
    }

    private static class OkBannerViewHolder extends RecyclerView.ViewHolder {
        final CatalogListAdapter adapter;

        public OkBannerViewHolder(CatalogListAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            itemView.findViewById(R.id.text_call_to_action).setOnClickListener(new OkBannerClickListener(adapter));
            itemView.findViewById(R.id.text_skip).setOnClickListener(new OkBannerClickListener(adapter));
        }
    }

    private static class VkBannerClickListener implements View.OnClickListener {
        final CatalogListAdapter adapter;

        VkBannerClickListener(CatalogListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            // The click does nothing if the user is already authorized by the time it arrives.
            if (!Preferences.isAuthorized()) {
                FlurryAgent.logEvent("SSO c ВК: Клик");
                adapter.mFragment.startActivity(new Intent(adapter.mFragment.getActivity(), LoginVkActivity.class));
            }
        }
    }

    private static class OkBannerClickListener implements View.OnClickListener {
        final CatalogListAdapter adapter;

        OkBannerClickListener(CatalogListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            // Same check as the VK listener; when not authorized it starts OldLoginOkActivity from
            // the owning fragment.
            if (!Preferences.isAuthorized()) {
                FlurryAgent.logEvent("SSO c OK: Клик");
                adapter.mFragment.startActivity(new Intent(adapter.mFragment.getActivity(), OldLoginOkActivity.class));
            }
        }
    }
}
