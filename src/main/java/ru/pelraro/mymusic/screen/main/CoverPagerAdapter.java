/*
 * Supplies the player's cover pager with one card per track: each card is inflated into a
 * TrackCardHolder and bound with that track's cover image. The library's PagerViewHolder callbacks
 * are forwarded to typed methods that cast to TrackCardHolder, so every holder this adapter
 * receives must be one. The adapter keeps its own copy of the track list and replaces it only
 * through setTracks.
 */
package ru.pelraro.mymusic.screen.main;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanberen.hlplib.utils.BitmapUtils;
import com.lanberen.hlplib.utils.HolderPagerAdapter;
import com.lanberen.hlplib.utils.PagerViewHolder;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.player.PlayerTrack;
import ru.pelraro.mymusic.utils.UiUtils;

public class CoverPagerAdapter extends HolderPagerAdapter {
    /**
     * Scale of a card one page from the centre; CardPageTransformer uses it, and
     * PageMarginLayoutListener repeats the same 0.9 ratio in its margin arithmetic.
     */
    public static final float SCALE_FACTOR = 0.9f;
    /**
     * Elements are cast to PlayerTrack when bound.
     */
    private List tracks;

    public CoverPagerAdapter(List tracks) {
        // Copied so that later changes to the caller's list reach the pager only through
        // setTracks.
        this.tracks = new ArrayList<>(tracks);
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    public int getViewType(TrackCardHolder row) {
        // All cards report one shared view type.
        return -2;
    }

    public TrackCardHolder createCardHolder(final Context bindingContext, final int position, final ViewGroup parent, final int viewType) {
        final TrackCardHolder row = new TrackCardHolder(LayoutInflater.from(bindingContext)
                .inflate(R.layout.item_player, parent, false), viewType);

        // no corner radius below API 21
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            row.cardView.setRadius(0);
        }
        return row;
    }

    public void bindCardHolder(Context bindingContext, TrackCardHolder row, int position, int viewType) {
        final PlayerTrack track = (PlayerTrack) tracks.get(position);
        // A default resource derived from the title is passed for both fallback image arguments of
        // displayImage; tablets load the large cover URL, other devices the medium one.
        int defaultImgResId = UiUtils.pickBgBig(track.title);
        final ImageView iv = row.coverImage;
        String url = UiUtils.isTablet() ? track.coverUrlBig : track.coverUrlMedium;
        BitmapUtils.displayImage(iv, defaultImgResId, defaultImgResId, url, 0, 0, false, false);
    }

    @Override
    public int getItemViewType(PagerViewHolder row) {
        return getViewType((TrackCardHolder) row);
    }

    @Override
    public PagerViewHolder createViewHolder(Context bindingContext, int position, ViewGroup parent, int viewType) {
        return createCardHolder(bindingContext, position, parent, viewType);
    }

    @Override
    public void bindViewHolder(Context bindingContext, PagerViewHolder row, int position, int viewType) {
        bindCardHolder(bindingContext, (TrackCardHolder) row, position, viewType);
    }

    public void setTracks(List tracks, PlayerServiceConnection playerServiceConnection) {
        this.tracks = new ArrayList<>(tracks);
        // A fresh copy replaces the list, and the pager is then told to rebuild its pages.
        notifyDataSetChanged();
    }


}
