/*
 * Holds the child views of one playlist grid card, looked up once by id so MusicPlaylistAdapter
 * can rebind them to any Playlist and attach its card and play listeners. It has no binding or
 * click logic of its own. playlist is set by the adapter on each bind and read by the click
 * listeners at tap time.
 */
package ru.pelraro.mymusic.screen.music;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.utils.RoundedOutlines;
import ru.pelraro.mymusic.widget.AvatarImageView;
import ru.pelraro.mymusic.widget.GenreView;

/**
 * Holder for a single playlist
 */
public class PlaylistViewHolder2 extends RecyclerView.ViewHolder {

    /**
     * Not final, unlike the other views, so it can be reassigned after construction.
     */
    public ImageView cover;
    public Playlist playlist;
    public final View card;
    public final View titleLayout;
    public final TextView titleText;
    public final GenreView genreView;
    public final TextView refCountText;
    public final TextView listenCountText;
    public final TextView trackCountText;
    public final View userInfoLayout;
    public final AvatarImageView avatarView;
    public final TextView userNameText;
    public final ImageView playButton;
    public final View playBackground;
    /**
     * The adapter passes it to Playlist.bindCover together with the cover.
     */
    public final View countersLayout;
    public final View dividerTop;
    public final View dividerBottom;
    public final View dividerMiddle;
    public final ProgressBar playProgress;

    /**
     * findViewById returns null for an id missing from the inflated layout; the adapter
     * null-checks avatarView, userNameText and playBackground before using them. When isCompact is
     * false the cover outline is rounded, and MusicPlaylistAdapter always passes false.
     */
    public PlaylistViewHolder2(View view, boolean isCompact) {
        super(view);
        this.card = view.findViewById(R.id.card);
        this.titleLayout = view.findViewById(R.id.layout_title);
        this.cover = (ImageView) view.findViewById(R.id.image);
        this.titleText = (TextView) view.findViewById(R.id.text_title);
        this.genreView = (GenreView) view.findViewById(R.id.text_genre);
        this.refCountText = (TextView) view.findViewById(R.id.text_ref_count);
        this.listenCountText = (TextView) view.findViewById(R.id.text_listen_count);
        this.trackCountText = (TextView) view.findViewById(R.id.text_track_count);
        this.userInfoLayout = view.findViewById(R.id.layout_user_info);
        this.avatarView = (AvatarImageView) view.findViewById(R.id.image_avatar);
        this.userNameText = (TextView) view.findViewById(R.id.text_user_name);
        this.playButton = (ImageView) view.findViewById(R.id.button_play);
        this.playBackground = view.findViewById(R.id.play_bkg);
        this.countersLayout = view.findViewById(R.id.layout_playlist_counters);
        this.playProgress = (ProgressBar) view.findViewById(R.id.progress_play);
        if (!isCompact) {
            RoundedOutlines.applyRoundedOutline(cover);
        }
        this.dividerTop = view.findViewById(R.id.divider_top);
        this.dividerBottom = view.findViewById(R.id.divider_bottom);
        this.dividerMiddle = view.findViewById(R.id.divider_middle);
    }

}
