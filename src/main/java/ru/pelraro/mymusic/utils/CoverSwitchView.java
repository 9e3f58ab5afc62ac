package ru.pelraro.mymusic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows a cover and crossfades to the next one: the new cover goes to the second image view, and
 * the old one fades out above it and is then hidden.
 */
public class CoverSwitchView extends FrameLayout {

    private static final int FADE_DURATION_MS = 300;

    private final ImageView[] images = new ImageView[2];
    private int current;
    /**
     * The running fade; HideOnAnimationEnd hides the faded view only if it is still this one.
     */
    Animation fadeAnimation;

    public CoverSwitchView(Context context) {
        super(context);
        init(context);
    }

    public CoverSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CoverSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        for (int i = 0; i < images.length; i++) {
            images[i] = new ImageView(context);
            images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            images[i].setVisibility(i == current ? View.VISIBLE : View.GONE);
            addView(images[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setCoverResource(int resId) {
        ImageView next = images[1 - current];
        next.setImageResource(resId);
        switchTo(next);
    }

    public void setCoverBitmap(Bitmap bitmap) {
        ImageView next = images[1 - current];
        next.setImageBitmap(bitmap);
        switchTo(next);
    }

    private void switchTo(ImageView next) {
        ImageView old = images[current];
        current = 1 - current;
        next.clearAnimation();
        next.setVisibility(View.VISIBLE);
        if (old.getVisibility() != View.VISIBLE || old.getDrawable() == null) {
            old.setVisibility(View.GONE);
            fadeAnimation = null;
            return;
        }
        // The old cover is kept above the new one while it fades out.
        bringChildToFront(old);
        fadeAnimation = new AlphaAnimation(1f, 0f);
        fadeAnimation.setDuration(FADE_DURATION_MS);
        fadeAnimation.setAnimationListener(new HideOnAnimationEnd(this, old));
        old.startAnimation(fadeAnimation);
    }
}
