/*
 * Adds banner rows to a playlist grid, and nothing outside grid mode. When the user is not logged
 * in, a VK banner sits at position 2, followed by login and OK banners. When logged in, a rating
 * banner sits at position 2 while AppPreferences.shouldShowBanner() holds. View types are the
 * banner layout ids, so onCreateViewHolder switches on them directly. getItemCount recomputes
 * loginPosition and okPosition, which getItemViewType and getPlaylist read. getPlaylist maps an
 * adapter position back to the super position and returns null for banner rows.
 */
package ru.pelraro.mymusic.screen.music;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.PlayerBindingFragment;
import ru.pelraro.mymusic.base.PlaylistView;
import ru.pelraro.mymusic.base.tracklist.Expandable;

@Deprecated
public class CatalogAdapter extends PlaylistAdapter implements Expandable {
    /**
     * getItemCount resets these whenever the user is not logged in and super has at least two
     * rows; they start at the defaults 10 and 18.
     */
    private int loginPosition = DEFAULT_LOGIN_POSITION;
    private int okPosition = DEFAULT_OK_POSITION;

    private static final int VK_BANNER_POSITION = 2;
    private static final int RATING_BANNER_POSITION = 2;
    private static final int DEFAULT_LOGIN_POSITION = 10;
    private static final int DEFAULT_OK_POSITION = 18;
    private static final int RATING_BANNER_LAYOUT =  R.layout.item_rating_banner;
    private static final int LOGIN_BANNER_LAYOUT =   R.layout.item_login_banner;
    private static final int VK_BANNER_LAYOUT =      R.layout.item_vk_banner_grid;
    private static final int OK_BANNER_LAYOUT =      R.layout.item_ok_banner_grid;


    /**
     * RatingBannerHolder and LoginBannerHolder share this listener; the OK and VK banner holders
     * install their own listeners instead.
     */
    View.OnClickListener clickListener;
    final PlayerBindingFragment fragment;

    public CatalogAdapter(PlayerBindingFragment fragment, List<Playlist> data, int columnNum, int headerLayout, View.OnClickListener clickListener, PlaylistView playlistView) {
        super(fragment.getContext(), data, headerLayout, columnNum, playlistView);
        this.fragment = fragment;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case RATING_BANNER_LAYOUT: {
                final View view = LayoutInflater.from(context).inflate(R.layout.item_rating_banner, parent, false);
                return new RatingBannerHolder(this, view);
            }
            case LOGIN_BANNER_LAYOUT: {
                final View view = LayoutInflater.from(context).inflate(R.layout.item_login_banner, parent, false);
                return new LoginBannerHolder(this, view);
            }
            case VK_BANNER_LAYOUT: {
                final View view = LayoutInflater.from(context).inflate(R.layout.item_vk_banner_grid, parent, false);
                return new VkBannerHolder(this, view);
            }
            case OK_BANNER_LAYOUT: {
                final View view = LayoutInflater.from(context).inflate(R.layout.item_ok_banner_grid, parent, false);
                return new OkBannerHolder(this, view);
            }
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (isGridMode()) {

            // Checked in the order VK, login, OK. The rating and VK banners share position 2, but
            // logged-in state picks only one of them.
            if (!AppPreferences.isLoggedIn()) {
                if (position == VK_BANNER_POSITION) return VK_BANNER_LAYOUT;
                if (position == loginPosition) return LOGIN_BANNER_LAYOUT;
                if (position == okPosition) return OK_BANNER_LAYOUT;
            } else {
                if (AppPreferences.shouldShowBanner() && position == RATING_BANNER_POSITION) {
                    return RATING_BANNER_LAYOUT;
                }
            }
        }

        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // With fewer than two rows from super, no banner rows are counted and both positions keep
        // their last values.
        if (isGridMode() && count >= 2) {
            // The increment in the first check counts the VK banner. Example: super returns 5, so
            // count is 6, login goes to 6, OK to 7 and the total is 8, with the two banners as the
            // last rows. With 12, count is 13, login stays at 10, OK moves to 14 and the total is
            // 15. With 20, the positions stay at 10 and 18 and the total is 23.
            if (!AppPreferences.isLoggedIn()) {
                // the login and OK banners move up when there are few playlists
                if (++count < DEFAULT_LOGIN_POSITION) {
                    loginPosition = count;
                    okPosition = count + 1;
                } else if (count >= DEFAULT_LOGIN_POSITION && count < DEFAULT_OK_POSITION) {
                    loginPosition = DEFAULT_LOGIN_POSITION;
                    okPosition = count + 1;
                } else if (count >= DEFAULT_OK_POSITION) {
                    loginPosition = DEFAULT_LOGIN_POSITION;
                    okPosition = DEFAULT_OK_POSITION;
                }

                count += 2;
            } else {
                // One extra row for the rating banner at position 2.
                if (AppPreferences.shouldShowBanner() && count >= 2) {
                    count++;
                }
            }
        }

        return count;
    }

    @Override
    public Playlist getPlaylist(int position) {
        if (isGridMode()) {
            if (!AppPreferences.isLoggedIn()) {
                // banner positions are adapter positions, so compare against the original position
                int index = position;
                // Each banner before the position takes one off the index. Example with login at 6
                // and OK at 7: position 4 passes only the VK banner and reads super position 3,
                // position 5 reads 4, and position 6 hits the login banner and returns null.
                if (position > VK_BANNER_POSITION) index--;
                else if (position == VK_BANNER_POSITION) return null;
                if (position > loginPosition) index--;
                else if (position == loginPosition) return null;
                if (position > okPosition) index--;
                else if (position == okPosition) return null;
                position = index;
            } else {
                if (AppPreferences.shouldShowBanner()) {
                    if (position > RATING_BANNER_POSITION) position--;
                    else if (position == RATING_BANNER_POSITION) return null;
                }
            }
        }

        return super.getPlaylist(position);
    }

    @Override
    public boolean hasMore() {
        return !this.playlists.isEmpty();
    }
}
