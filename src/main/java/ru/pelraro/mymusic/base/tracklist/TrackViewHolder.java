/*
 * Holds the views of one track row and wires their click listeners once, when the holder is
 * created. Those listeners read the holder's track field at click time. onBindViewHolder updates
 * that field each time the row is recycled, so one set of listeners serves every track the row
 * shows. setHighlighted starts or clears a circle-reveal background on the preview view.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.utils.CircleRevealDrawable;
import ru.pelraro.mymusic.utils.RoundedOutlines;
import ru.pelraro.mymusic.utils.TrackItem;
import ru.pelraro.mymusic.widget.DownloadTrackButton;

public class TrackViewHolder extends RecyclerView.ViewHolder implements TrackItem {

    /**
     * Null until the first bind, after which it is the track this row currently shows.
     */
    public MusicTrack track;
    /**
     * Index at the last bind. After a drag, notifyDataSetChanged rebinds the row and refreshes it.
     */
    public int position;

    public TextView artistView;
    public TextView titleView;
    public TextView durationView;
    public ImageButton addButton;
    public DownloadTrackButton downloadButton;
    public ImageButton moreButton;
    public ImageView coverView;
    public ImageView hqBadge;
    /**
     * Looked up with plain findViewById, unlike the other views.
     */
    public final View previewView;

    public final View topDivider;
    public final View bottomDivider;

    final TrackListAdapter adapter;

    /**
     * Listeners get both the adapter and this holder, so they can act on whatever track is bound
     * at click time.
     */
    public TrackViewHolder(TrackListAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;

        v.setOnClickListener(new PlayPauseClickListener(adapter, this));
        v.setOnLongClickListener(new RowLongClickListener(adapter));

        this.titleView = (TextView) findView(R.id.text_title);
        this.artistView = (TextView) findView(R.id.text_artist);
        this.durationView = (TextView) findView(R.id.text_duration);
        this.addButton = (ImageButton) findView(R.id.button_add);
        this.downloadButton = (DownloadTrackButton) findView(R.id.button_download);
        this.coverView = (ImageView) findView(R.id.image_cover);
        this.hqBadge = (ImageView) findView(R.id.image_hq);
        this.moreButton = (ImageButton) findView(R.id.button_more);
        this.previewView = v.findViewById(R.id.view_preview_animation);

        RoundedOutlines.applyRoundedOutline(coverView);
        this.addButton.setOnClickListener(new AddTrackClickListener(adapter, this));
        // Each row button is made non-focusable, so focus navigation skips it.
        this.addButton.setFocusable(false);
        this.downloadButton.setOnClickListener(new DownloadTrackClickListener(adapter, this));
        this.downloadButton.setFocusable(false);
        this.moreButton.setOnClickListener(new MoreMenuClickListener(adapter, this));
        this.moreButton.setFocusable(false);

        this.topDivider = findView(R.id.divider_top);
        this.bottomDivider = findView(R.id.divider_bottom);
    }


    /**
     * Finds a child of the row view by its id, as a plain View that callers cast to the type they
     * need.
     */
    private View findView(int id) {
        return (View) AndroidUtils.identity(itemView.findViewById(id));
    }

    @Override
    public MusicTrack getTrack() {
        return track;
    }

    /**
     * Each highlight creates and starts a new reveal drawable. Turning highlighting off removes
     * the background.
     */
    @Override
    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            final CircleRevealDrawable drawable = new CircleRevealDrawable(previewView.getContext());
            AndroidUtils.setBackgroundCompat(previewView, drawable);
            drawable.start();
        } else {
            AndroidUtils.setBackgroundCompat(previewView, (Drawable) null);
        }

    }


}
