package ru.pelraro.mymusic.base.adapter;

import android.support.v7.widget.RecyclerView$ViewHolder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberen.hlplib.utils.Utils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.utils.TrackCoverOutlineHelper;
import ru.pelraro.mymusic.widget.DownloadTrackButton;

/**
 * Row views plus the track and position of the last bind. Listeners are made once per holder and
 * read the track at click time, so they follow recycling.
 */
public class TrackAdapterNew$Holder extends RecyclerView$ViewHolder {
    public MusicTrack track;
    public int trackIndex;
    public TextView title;
    public TextView artist;
    public TextView duration;
    public ImageButton addButton;
    public DownloadTrackButton downloadButton;
    public ImageView imageCover;
    public ImageView imageHighQuality;
    public ImageButton buttonMore;
    final TrackAdapterNew adapter;
    public final View topDivider;
    public final View bottomDivider;

    public TrackAdapterNew$Holder(TrackAdapterNew adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // A click plays, pauses or resumes the row's track; a long click starts the preview when a
        // listener is set.
        itemView.setOnClickListener(new TrackAdapterNew$OnPlayClickListener(adapter, this));
        itemView.setOnLongClickListener(new TrackAdapterNew$OnTrackLongClickListener(adapter));

        title = findViewById(R.id.track_view_title);
        artist = findViewById(R.id.track_view_artist);
        duration = findViewById(R.id.track_view_duration);
        addButton = findViewById(R.id.track_view_add_button);
        downloadButton = findViewById(R.id.track_view_download_button);
        imageCover = findViewById(R.id.track_view_cover);
        imageHighQuality = findViewById(R.id.track_view_high_quality);
        buttonMore = findViewById(R.id.track_view_more_button);

        TrackCoverOutlineHelper.attach(imageCover);

        addButton.setOnClickListener(new TrackAdapterNew$OnAddClickListener(adapter, this));
        // The inner buttons are made non-focusable so they do not take focus from the row.
        addButton.setFocusable(false);
        downloadButton.setOnClickListener(new TrackAdapterNew$OnDownloadClickListener(adapter, this));
        downloadButton.setFocusable(false);
        buttonMore.setOnClickListener(new TrackAdapterNew$OnMoreClickListener(adapter, this));
        buttonMore.setFocusable(false);

        topDivider = findViewById(R.id.track_view_top_divider);
        bottomDivider = findViewById(R.id.track_view_bottom_divider);
    }

    /**
     * The generic cast lets each field be assigned without writing a cast at every lookup.
     */
    private <T extends View> T findViewById(int id) {
        return Utils.checkedCast(itemView.findViewById(id));
    }
}
