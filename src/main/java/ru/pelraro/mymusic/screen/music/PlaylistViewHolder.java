/*
 * Caches the views of one playlist row together with the playlist last bound to it. The
 * constructor looks up each view once by id. PlaylistAdapter2.bindPlaylist then fills the views,
 * and the click listeners read playlist at the moment of the click. The same holder class serves
 * both the grid and the list layouts. findViewById returns null for a view a layout lacks, which
 * is why the adapter checks the name, avatar and play background for null before using them.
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

public class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public final View card;
        public final View titleLayout;
        public ImageView image;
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
        public final View countersLayout;
        public final ProgressBar playProgress;
        public final View dividerTop;
        public final View dividerBottom;
        public final View dividerMiddle;
        public final TextView descriptionText;

        /**
         * Set on every bind by bindPlaylist and null until the first bind; listeners must not be
         * triggered before then.
         */
        public Playlist playlist;

        public PlaylistViewHolder(View itemView, boolean grid) {
            super(itemView);
            this.card = itemView.findViewById(R.id.card);
            this.titleLayout = itemView.findViewById(R.id.layout_title);
            this.image = (ImageView) itemView.findViewById(R.id.image);
            this.titleText = (TextView) itemView.findViewById(R.id.text_title);
            this.genreView = (GenreView) itemView.findViewById(R.id.text_genre);
            this.refCountText = (TextView) itemView.findViewById(R.id.text_ref_count);
            this.listenCountText = (TextView) itemView.findViewById(R.id.text_listen_count);
            this.trackCountText = (TextView) itemView.findViewById(R.id.text_track_count);
            this.userInfoLayout = itemView.findViewById(R.id.layout_user_info);
            this.avatarView = (AvatarImageView) itemView.findViewById(R.id.image_avatar);
            this.userNameText = (TextView) itemView.findViewById(R.id.text_user_name);
            this.playButton = (ImageView) itemView.findViewById(R.id.button_play);
            this.playBackground = itemView.findViewById(R.id.play_bkg);
            this.countersLayout = itemView.findViewById(R.id.layout_playlist_counters);
            this.playProgress = (ProgressBar) itemView.findViewById(R.id.progress_play);
            this.descriptionText = (TextView) itemView.findViewById(R.id.text_description);

            // Only list rows get a rounded outline on the cover image; grid covers are left
            // unchanged.
            if (!grid) {
                RoundedOutlines.applyRoundedOutline(image);
            }

            // The three dividers are used by the adapter only in list mode, where it sets their
            // visibility from the row position.
            this.dividerTop = itemView.findViewById(R.id.divider_top);
            this.dividerBottom = itemView.findViewById(R.id.divider_bottom);
            this.dividerMiddle = itemView.findViewById(R.id.divider_middle);
        }
    }
