package ru.pelraro.mymusic.base.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberen.hlplib.utils.ViewHolder;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.utils.TrackCoverOutlineHelper;
import ru.pelraro.mymusic.widget.DownloadTrackButton;

/**
 * Row views plus the listeners that act on them. Listeners read track and position at click time,
 * so recycled rows act on whatever was bound last.
 */
public class BaseTrackAdapter$Holder extends ViewHolder {

    final BaseTrackAdapter adapter;

    public MusicTrack track;
    /**
     * Set on each bind. Play and preview pass it on as the row's index in the list.
     */
    public int position;
    public TextView title;
    public TextView artist;
    public TextView duration;
    public ImageButton addButton;
    public DownloadTrackButton downloadButton;
    public ImageView imageCover;
    public ImageView imageHighQuality;
    public ImageButton buttonMore;
    public final View topDivider;
    public final View bottomDivider;

    public BaseTrackAdapter$Holder(BaseTrackAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        view.setOnClickListener(new BaseTrackAdapter$OnPlayClickListener(adapter, this));
        view.setOnLongClickListener(new BaseTrackAdapter$OnTrackLongClickListener(adapter, this));
        title = (TextView) findViewById(R.id.tv_title);
        artist = (TextView) findViewById(R.id.tv_artist);
        duration = (TextView) findViewById(R.id.tv_duration);
        addButton = (ImageButton) findViewById(R.id.ibtn_add);
        downloadButton = (DownloadTrackButton) findViewById(R.id.ibtn_download);
        imageCover = (ImageView) findViewById(R.id.image_cover);
        imageHighQuality = (ImageView) findViewById(R.id.image_high_quality);
        buttonMore = (ImageButton) findViewById(R.id.ibtn_more);
        topDivider = findViewById(R.id.divider_top);
        bottomDivider = findViewById(R.id.divider_bottom);

        TrackCoverOutlineHelper.attach(imageCover);

        addButton.setOnClickListener(new BaseTrackAdapter$OnAddClickListener(adapter, this));
        // The row buttons stay non-focusable so they do not take focus from the row.
        addButton.setFocusable(false);
        downloadButton.setOnClickListener(new BaseTrackAdapter$OnDownloadClickListener(adapter, this));
        downloadButton.setFocusable(false);
        buttonMore.setOnClickListener(new BaseTrackAdapter$OnMoreClickListener(adapter, this));
        buttonMore.setFocusable(false);
    }
}
