/*
 * Binds one track row with a cover and reports its clicks to a MusicTrackListener. The constructor
 * looks up the row's views once and registers this holder for the row's clicks and long clicks and
 * for each button's clicks. Each bind stores the track, position and mode that later clicks pass
 * to the listener. It also fills the texts, badge, buttons, cover and dividers, so a recycled row
 * shows no state from its previous track.
 */
package ru.pelraro.mymusic.screen.music;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberen.hlplib.utils.BitmapUtils;
import com.lanberen.hlplib.utils.ViewHolder;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.base.tracklist.ItemAction;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.UiUtils;
import ru.pelraro.mymusic.widget.DownloadTrackButton;

/**
 * Track row with a cover (item_track_with_cover) for ListView adapters such as TrackListAdapter2.
 * A row click selects (plays) the track; the add button adds it to a playlist, or removes it in
 * DELETE mode; the download button downloads it; more opens the track menu; a long click goes to
 * onTrackLongClick.
 */
public class TrackCoverViewHolder extends ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Gets every click, and also supplies the player that bind passes to the download button's
     * state.
     */
    final MusicTrackListener listener;
    final TextView titleView;
    final TextView artistView;
    final TextView durationView;
    final ImageView coverView;
    final ImageView hqBadge;
    final ImageButton addButton;
    final DownloadTrackButton downloadButton;
    final ImageButton moreButton;
    final View topDivider;
    final View bottomDivider;
    /**
     * Set by each bind; a click before the first bind passes a null track, position 0 and a null
     * mode.
     */
    private MusicTrack track;
    private int position;
    private ItemAction addMode;

    public TrackCoverViewHolder(View view, MusicTrackListener listener) {
        super(view);
        this.listener = listener;
        titleView = (TextView) findView(R.id.text_title);
        artistView = (TextView) findView(R.id.text_artist);
        durationView = (TextView) findView(R.id.text_duration);
        coverView = (ImageView) findView(R.id.image_cover);
        hqBadge = (ImageView) findView(R.id.image_hq);
        addButton = (ImageButton) findView(R.id.button_add);
        downloadButton = (DownloadTrackButton) findView(R.id.button_download);
        moreButton = (ImageButton) findView(R.id.button_more);
        topDivider = findView(R.id.divider_top);
        bottomDivider = findView(R.id.divider_bottom);

        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        addButton.setOnClickListener(this);
        // The buttons are made non-focusable because a focusable child in a ListView row keeps the
        // row from getting item clicks and focus.
        addButton.setFocusable(false);
        downloadButton.setOnClickListener(this);
        downloadButton.setFocusable(false);
        moreButton.setOnClickListener(this);
        moreButton.setFocusable(false);
    }

    /**
     * playlistKey is the playlist the row belongs to. showDownload shows the download button.
     */
    public void bind(MusicTrack track, int position, String playlistKey, ItemAction addMode, boolean showDownload,
                     boolean isFirst, boolean isLast) {
        this.track = track;
        this.position = position;
        this.addMode = addMode;
        titleView.setText(track.getDisplayTitle(view.getContext()));
        artistView.setText(track.getDisplayArtist(view.getContext()));
        durationView.setText(AppUtils.formatDuration(track.duration));
        // INVISIBLE rather than GONE keeps the badge's space, so titles line up whether or not a
        // track is high quality.
        hqBadge.setVisibility(track.isHighQuality ? View.VISIBLE : View.INVISIBLE);
        // Only ADD and DELETE show this button. NONE or DOWNLOAD makes it GONE, so it takes no
        // space.
        addButton.setVisibility(addMode == ItemAction.ADD || addMode == ItemAction.DELETE ? View.VISIBLE : View.GONE);
        downloadButton.updateState(showDownload ? ItemAction.DOWNLOAD : ItemAction.NONE, listener.getPlayer(), playlistKey, track, null);
        // Only NONE hides this button. INVISIBLE keeps its space, so the row layout does not shift
        // between modes.
        moreButton.setVisibility(addMode == ItemAction.NONE ? View.INVISIBLE : View.VISIBLE);
        UiUtils.showLabelsWith(addButton, moreButton);
        final int colorId = UiUtils.pickBgSmall(track.title);
        // An empty cover URL is passed as null. The color picked from the title is passed for both
        // color arguments.
        BitmapUtils.displayImage(coverView, colorId, colorId, TextUtils.isEmpty(track.coverUrlSmall) ? null : track.coverUrlSmall, 0, 0, true, false);
        // A divider is drawn above the first row and below the last one only, so a list gets one
        // border at each end.
        topDivider.setVisibility(isFirst ? View.VISIBLE : View.GONE);
        bottomDivider.setVisibility(isLast ? View.VISIBLE : View.GONE);
    }

    public MusicTrack getTrack() {
        return track;
    }

    @Override
    public void onClick(View v) {
        if (v == addButton) {
            if (addMode == ItemAction.DELETE) {
                listener.onTrackAdd(track, position);
            } else {
                listener.onTrackClick(track, position);
            }
        } else if (v == downloadButton) {
            listener.onTrackRemove(track, position);
        } else if (v == moreButton) {
            listener.onTrackMenu(track, position);
        } else {
            // Any other view that reaches this method is the row itself, since the buttons are
            // handled above.
            listener.onTrackSelect(track, position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The listener's return value decides whether the long click is consumed.
        return listener.onTrackLongClick(v, track, position);
    }
}
