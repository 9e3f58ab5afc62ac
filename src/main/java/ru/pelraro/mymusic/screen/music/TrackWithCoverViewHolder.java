/*
 * Binds one MusicTrack into a RecyclerView row and turns the row's clicks into MusicTrackListener
 * calls. bindTrack stores the track and position that later clicks report, so a click names
 * whatever was last bound. The row's activated state carries both the selected flag from bindTrack
 * and the highlight from setHighlighted, and whichever call runs last wins.
 */
package ru.pelraro.mymusic.screen.music;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberen.hlplib.utils.GraphicUtils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.base.tracklist.ItemAction;
import ru.pelraro.mymusic.utils.MwUtils;
import ru.pelraro.mymusic.utils.TrackItem;
import ru.pelraro.mymusic.utils.UiUtils;

/**
 * Track row with a cover (item_track_with_cover) for RecyclerView lists. Clicks on the row, its
 * add and more buttons and long clicks go to the MusicTrackListener with the bound track and
 * position.
 */
public class TrackWithCoverViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, TrackItem {
    final MusicTrackListener listener;
    final TextView title;
    final TextView artist;
    final TextView duration;
    final ImageView cover;
    final ImageView highQuality;
    final ImageButton addButton;
    final ImageButton moreButton;
    final View topDivider;
    final View bottomDivider;
    MusicTrack track;
    /**
     * Taken from bindTrack, not read from the adapter when a click happens.
     */
    int position;

    public TrackWithCoverViewHolder(View itemView, MusicTrackListener listener) {
        super(itemView);
        this.listener = listener;
        title = (TextView) itemView.findViewById(R.id.text_title);
        artist = (TextView) itemView.findViewById(R.id.text_artist);
        duration = (TextView) itemView.findViewById(R.id.text_duration);
        cover = (ImageView) itemView.findViewById(R.id.image_cover);
        highQuality = (ImageView) itemView.findViewById(R.id.image_hq);
        addButton = (ImageButton) itemView.findViewById(R.id.button_add);
        moreButton = (ImageButton) itemView.findViewById(R.id.button_more);
        topDivider = itemView.findViewById(R.id.divider_top);
        bottomDivider = itemView.findViewById(R.id.divider_bottom);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        addButton.setOnClickListener(this);
        // The buttons inside the clickable row are kept out of the focus order, so the row itself
        // takes focus.
        addButton.setFocusable(false);
        moreButton.setOnClickListener(this);
        moreButton.setFocusable(false);
    }

    /**
     * playlistKey is the playlist the row belongs to, or null outside a playlist. showFlag shows the
     * high quality mark of tracks that have one.
     */
    public void bindTrack(MusicTrack track, int position, String playlistKey, ItemAction action, boolean showFlag,
                          boolean isFirst, boolean isLast, boolean selected) {
        this.track = track;
        this.position = position;
        title.setText(track.getDisplayTitle(itemView.getContext()));
        artist.setText(track.getDisplayArtist(itemView.getContext()));
        duration.setText(MwUtils.formatDuration(track.duration));
        // The mark shows only when showFlag and the track's own flag are both set. INVISIBLE keeps
        // its space, so the row layout does not shift.
        highQuality.setVisibility(showFlag && track.isHighQuality ? View.VISIBLE : View.INVISIBLE);
        // Only ADD shows the add button. Every other action removes it from the layout with GONE.
        addButton.setVisibility(action == ItemAction.ADD ? View.VISIBLE : View.GONE);
        // More is hidden but keeps its space for NONE, and is shown for every other action,
        // including ADD.
        moreButton.setVisibility(action == ItemAction.NONE ? View.INVISIBLE : View.VISIBLE);
        UiUtils.showLabelsWith(addButton, moreButton);
        // The same title-based id serves as both placeholder and error image. An empty cover URL
        // is passed as null, so the placeholder stays.
        int placeholderId = UiUtils.pickBgSmall(track.title);
        GraphicUtils.setImageViewUri(cover, placeholderId, placeholderId,
                TextUtils.isEmpty(track.coverUrlSmall) ? null : track.coverUrlSmall, 0, 0, true, false);
        topDivider.setVisibility(isFirst ? View.VISIBLE : View.GONE);
        bottomDivider.setVisibility(isLast ? View.VISIBLE : View.GONE);
        // Set on every bind, so a recycled row drops the state left over from the track it showed
        // before.
        itemView.setActivated(selected);
    }

    @Override
    public void onClick(View v) {
        if (v == addButton) {
            listener.onTrackAdd(track, position);
        } else if (v == moreButton) {
            listener.onTrackMenu(track, position);
        } else {
            // A row click plays or pauses the track; RecommendationsFragment rejects onTrackClick.
            listener.onTrackSelect(track, position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The listener's return value decides whether the long click is consumed.
        return listener.onTrackLongClick(v, track, position);
    }

    @Override
    public MusicTrack getTrack() {
        return track;
    }

    /** The row under the finger while its sample plays shows as a selected row. */
    @Override
    public void setHighlighted(boolean highlighted) {
        // This shares the activated state with bindTrack's selected flag, so the next bind
        // overwrites the highlight.
        itemView.setActivated(highlighted);
    }
}
