/*
 * Binds one Playlist into a playlist card and routes taps on the card, the owner block and the
 * play button to three hooks that a subclass supplies. bindPlaylist stores the playlist and sets
 * the title, genre, cover and owner. It then picks the play control state from the player reached
 * through the PlaylistView and chooses which counters to show by playlist type;
 * bindPlaylistWithPosition adds the section dividers on top. Views are looked up once and the
 * holder is rebound to other playlists, so play and counter visibility is set in both arms of each
 * test. MusicPlaylistAdapter also calls the static updatePlayLabel.
 */
package ru.pelraro.mymusic.screen.music;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.base.PlaylistView;
import ru.pelraro.mymusic.base.tracklist.SectionPosition;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.service.player.PlaylistInfoStore;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.RoundedOutlines;
import ru.pelraro.mymusic.widget.AvatarImageView;
import ru.pelraro.mymusic.widget.GenreView;

public abstract class BasePlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final View card;
    public Playlist playlist;
    final View titleLayout;
    final ImageView cover;
    final TextView titleText;
    final GenreView genreView;
    final TextView refCountText;
    final TextView listenCountText;
    final TextView trackCountText;
    final View userInfoLayout;
    final AvatarImageView avatarView;
    final TextView userNameText;
    final ProgressBar playProgress;
    final ImageView playButton;
    final View playBackground;
    final View countersLayout;
    final View dividerTop;
    final View dividerBottom;
    final View dividerMiddle;

    /**
     * Looks up every child view once; findViewById gives null for an id the inflated layout lacks,
     * and bindPlaylist guards only avatarView, userNameText and playBackground against that. The
     * cover outline is rounded only in the full (non-compact) layout and only when a cover view
     * exists.
     */
    public BasePlaylistViewHolder(View view, boolean isCompact) {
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
        this.dividerTop = view.findViewById(R.id.divider_top);
        this.dividerBottom = view.findViewById(R.id.divider_bottom);
        this.dividerMiddle = view.findViewById(R.id.divider_middle);
        if (!isCompact && this.cover != null) {
            RoundedOutlines.applyRoundedOutline(cover);
        }
    }

    protected abstract void onPlayClick();

    protected abstract void onUserInfoClick();

    protected abstract void onCardClick();

    /**
     * Binds the card, then sets the section dividers in the full layout only. FIRST shows the top
     * and middle dividers, LAST shows only the bottom one, and any other position shows only the
     * middle one. Compact cards leave the dividers untouched.
     */
    public void bindPlaylistWithPosition(PlaylistView viewModel, Playlist playlist, boolean isCompact, SectionPosition sectionPosition) {
        bindPlaylist(viewModel, playlist, isCompact);

        if (!isCompact) {
            dividerTop.setVisibility(sectionPosition == SectionPosition.FIRST ? View.VISIBLE : View.GONE);
            dividerBottom.setVisibility(sectionPosition == SectionPosition.LAST ? View.VISIBLE : View.GONE);
            dividerMiddle.setVisibility(sectionPosition == SectionPosition.LAST ? View.GONE : View.VISIBLE);
        }
    }

    public void bindPlaylist(PlaylistView viewModel, Playlist playlist, boolean isCompact) {

        // Kept so the click hooks act on the playlist bound most recently, since the same holder
        // is rebound to other playlists.
        this.playlist = playlist;

        // Listeners are set on every bind; this holder's onClick tells the views apart by their
        // id.
        card.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);

        titleText.setText(playlist.getDisplayTitle(isCompact));
        genreView.setPlaylist(playlist);
        // Only the compact card passes its counters layout to bindCover; the full card passes
        // null.
        playlist.bindCover(cover, isCompact ? countersLayout : null);

        if (avatarView != null) {
            avatarView.setAvatar(playlist.owner);
        }
        if (userNameText != null) {
            userNameText.setText(playlist.owner.name);
        }

        // Play controls appear only for a playlist with at least one track whose type is not
        // VK_MUSIC_IMPORT_STATE; otherwise the button, the spinner and the play background are all
        // hidden.
        if (playlist.tracksCount > 0 && playlist.getType() != PlaylistType.VK_MUSIC_IMPORT_STATE) {
            if (!playlist.isDownloaded(viewModel.getPlayer())) {
                // The pending state swaps the button for the spinner. The button is disabled and
                // made INVISIBLE, which keeps its space, and updatePlayLabel later sees it hidden
                // and clears the label.
                if (isPendingPlaylist(viewModel, playlist.typeId)) {
                    playProgress.setVisibility(View.VISIBLE);
                    playButton.setEnabled(false);
                    playButton.setVisibility(View.INVISIBLE);
                } else {
                    playButton.setEnabled(true);
                    playProgress.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }

                // Current status
                boolean isCurrentlyPlaying = isCurrentlyPlaying(viewModel, playlist.typeId);
                PlayerServiceConnection playerConnection = viewModel.getPlayer();
                // The && short-circuits, so getPlayer() is dereferenced only after
                // isCurrentlyPlaying has found a non-null connection and player. A current
                // playlist that is paused counts as not playing and gets the play icon.
                boolean playing = isCurrentlyPlaying && playerConnection.getPlayer().getPlayerStatus() == PlayerState.PLAYING;
                if (playing) {
                    playButton.setImageResource(AppUtils.resolveAttrResourceId(playButton.getContext(), R.attr.mwIcPausePlaylist));
                } else {
                    playButton.setImageResource(AppUtils.resolveAttrResourceId(playButton.getContext(), R.attr.mwIcPlayPlaylist));
                }
                // Called after the icon, the enabled flag and the visibility are set, because the
                // label's text and enabled state are read from the button.
                updatePlayLabel(playBackground, playButton, playing);

                playButton.setClickable(true);
                playButton.setFocusable(false);
                playButton.setOnClickListener(this);
                if (playBackground != null) {
                    playBackground.setVisibility(View.VISIBLE);
                }
            } else {
                playProgress.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                if (playBackground != null) {
                    playBackground.setVisibility(View.GONE);
                }
            }

        } else {
            playProgress.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            if (playBackground != null) {
                playBackground.setVisibility(View.GONE);
            }
        }

        // RECOMMENDED hides all three counters but keeps their space. The compact card gets a
        // gradient behind the counters, while the full card's background is cleared with resource
        // 0 so that a rebound holder drops any earlier one.
        if (playlist.getType() == PlaylistType.RECOMMENDED) {
            trackCountText.setVisibility(View.INVISIBLE);
            refCountText.setVisibility(View.INVISIBLE);
            listenCountText.setVisibility(View.INVISIBLE);

            if (isCompact) {
                countersLayout.setBackgroundResource(AppUtils.resolveAttrResourceId(countersLayout.getContext(), R.attr.mwBgVirtualPlaylistGradient));
            } else {
                countersLayout.setBackgroundResource(0);
            }
        } else if (playlist.getType() == PlaylistType.SAVED_TRACKS) {
            trackCountText.setVisibility(View.VISIBLE);
            refCountText.setVisibility(View.INVISIBLE);
            listenCountText.setVisibility(View.INVISIBLE);

            trackCountText.setText(AppUtils.formatCount(playlist.tracksCount));
        } else {
            // Other types show each counter only when its value is above zero. Zero track and
            // reference counts collapse to GONE, but a zero listen count goes INVISIBLE and keeps
            // its slot. For example, tracksCount 0, refsCount 3 and playCount 0 give no track
            // count, a formatted 3 and an empty slot.
            if (playlist.tracksCount > 0) {
                trackCountText.setVisibility(View.VISIBLE);
                trackCountText.setText(AppUtils.formatCount(playlist.tracksCount));
            } else {
                trackCountText.setVisibility(View.GONE);
            }

            if (playlist.refsCount > 0) {
                refCountText.setText(AppUtils.formatCount(playlist.refsCount));
                refCountText.setVisibility(View.VISIBLE);
            } else {
                refCountText.setVisibility(View.GONE);
            }

            if (playlist.playCount > 0) {
                listenCountText.setText(AppUtils.formatCount(playlist.playCount));
                listenCountText.setVisibility(View.VISIBLE);
            } else {
                listenCountText.setVisibility(View.INVISIBLE);
            }
        }
        refCountText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; a tap on a view whose id is not one of these three falls through
        // and does nothing.
        switch (v.getId()) {
            case R.id.card:
                onCardClick();
                break;

            case R.id.layout_user_info:
                onUserInfoClick();
                break;

            case R.id.button_play:
                onPlayClick();
                break;
        }
    }


    /**
     * Walks the connection, the player, the playlist source and its playlist, and returns false as
     * soon as any of them is null. TextUtils.equals treats two nulls as equal, so a null typeId
     * matches a source playlist whose typeId is also null.
     */
    public boolean isCurrentlyPlaying(PlaylistView viewModel, String typeId) {
        PlayerServiceConnection playerConnection = viewModel.getPlayer();
        if (playerConnection != null && playerConnection.getPlayer() != null) {
            PlaylistInfoStore playlistInfo = playerConnection.getPlayer().getPlaylistSource();
            if (playlistInfo != null) {
                Playlist playlist = playlistInfo.getPlaylist();
                return playlist != null && TextUtils.equals(typeId, playlist.typeId);
            }
        }
        return false;
    }

    public boolean isPendingPlaylist(PlaylistView viewModel, String typeId) {
        return TextUtils.equals(typeId, viewModel.getScreenTitle());
    }

    /**
     * The word on the play button's shadow (play_bkg) says what a tap does: «Пауза» while the
     * playlist plays, else «Играть»; none while the button is hidden, greyed while it is disabled.
     */
    static void updatePlayLabel(View label, ImageView button, boolean playing) {
        // instanceof is false for null, so a missing play_bkg, or one that is not a TextView,
        // makes this a no-op; callers can pass playBackground without checking it.
        if (label instanceof TextView) {
            ((TextView) label).setText(button.getVisibility() != View.VISIBLE ? ""
                    : label.getContext().getString(playing ? R.string.player_pause : R.string.player_play));
            label.setEnabled(button.isEnabled());
        }
    }
}
