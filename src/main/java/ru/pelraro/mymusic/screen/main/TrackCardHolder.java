/*
 * Holder for a cover card page; it looks up its card, cover image and fade overlay once, for
 * CoverPagerAdapter to bind and CardPageTransformer to scale and shade.
 */
package ru.pelraro.mymusic.screen.main;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import com.lanberen.hlplib.utils.PagerViewHolder;

import ru.pelraro.mymusic.R;

public class TrackCardHolder extends PagerViewHolder {
    public final CardView cardView;
    public final ImageView coverImage;
    /**
     * Overlay whose alpha grows with the card's distance from the centre.
     */
    public final View fadeView;

    public TrackCardHolder(View itemView, int viewType) {
        super(itemView, viewType);
        cardView = (CardView) findView(R.id.card);
        coverImage = (ImageView) findView(R.id.image_cover);
        fadeView = findView(R.id.view_fade);
    }
}
