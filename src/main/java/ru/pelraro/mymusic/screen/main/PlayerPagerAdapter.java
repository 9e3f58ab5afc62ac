/*
 * Feeds a ViewPager with one cover card per track. Each page is a Holder holding a card, a cover
 * image and a fade overlay. Transformer shrinks and dims a page as it moves away from the center.
 * The adapter keeps its own copy of the tracks; setTracks swaps it and, because every position
 * reports POSITION_NONE, all pages are rebuilt.
 */
package ru.pelraro.mymusic.screen.main;

import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanberen.hlplib.utils.GraphicUtils;
import com.lanberen.hlplib.utils.PagerViewAdapter;
import com.lanberen.hlplib.utils.PagerViewAdapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.player.PlayerTrack;
import ru.pelraro.mymusic.utils.UiUtils;

/**
 * Адаптер для ViewPager для изображений в плеере
 */
public class PlayerPagerAdapter extends PagerViewAdapter<PlayerPagerAdapter.Holder> {
    /**
     * Scale of a page one full page away from the center, which is its smallest size.
     */
    public static final float MAX_SCALE_FACTOR = 0.9f;
    private List mTracks;

    /**
     * The list is copied, so later changes to the caller's list do not reach the pager until
     * setTracks.
     */
    public PlayerPagerAdapter(List tracks) {
        mTracks = new ArrayList<>(tracks);
    }

    @Override
    public int getCount() {
        return mTracks.size();
    }

    /**
     * POSITION_NONE makes the ViewPager drop and recreate every page on notifyDataSetChanged, so
     * new tracks at the same positions are redrawn.
     */
    @Override
    public int getItemPosition(Holder object) {
        return POSITION_NONE;
    }

    @Override
    public Holder createViewHolder(Context context, int view, ViewGroup container, int position) {
        Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.item_player_pager_adapter, container, false), position);
        // Below Lollipop the card corners are made square.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            holder.cardView.setRadius(0);
        }
        return holder;
    }

    @Override
    public void bindViewHolder(Context context, Holder holder, int position, int viewType) {
        // Items must be PlayerTrack; any other element fails this cast.
        PlayerTrack track = (PlayerTrack) mTracks.get(position);
        // The placeholder picked from the title serves as both the loading and the fallback image;
        // tablets load the big cover URL and other devices the medium one.
        @DrawableRes int cover = UiUtils.pickBgBig(track.title);
        GraphicUtils.setImageViewUri(holder.coverView, cover, cover, UiUtils.isTablet() ? track.coverUrlBig : track.coverUrlMedium, 0, 0, false, false);
    }

    public void setTracks(List tracks, PlayerServiceConnection connection) {
        mTracks = new ArrayList<>(tracks);
        notifyDataSetChanged();
    }

    public static class Transformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float scrollPercentage) {
            // The offset is 0 for the centered page and ±1 for a page one step away, folded into
            // 0..1. For example, -0.5 gives alpha 0.5 and scale 1 - 0.5 × 0.1 = 0.95, while 2 is
            // clamped to 1 and gives scale 0.9.
            scrollPercentage = Math.abs(scrollPercentage);
            if (scrollPercentage > 1)
                scrollPercentage = 1;
            // Assumes each page view is the root of a Holder created by this adapter.
            Holder holder = (Holder) Holder.fromView(page);
            holder.fadeView.setAlpha(scrollPercentage);
            float factor = 1 - scrollPercentage * (1 - MAX_SCALE_FACTOR);
            holder.view.setScaleX(factor);
            holder.view.setScaleY(factor);
        }
    }

    public static class Holder extends ViewHolder {
        public final CardView cardView;
        public final ImageView coverView;
        public final View fadeView;

        public Holder(View view, int position) {
            super(view, position);
            cardView = ((CardView) findView(R.id.card));
            coverView = ((ImageView) findView(R.id.ivCover));
            fadeView = findView(R.id.vFade);
        }
    }
}
