/*
 * Keeps a VideoView at its video's aspect ratio. After setVideoSize gives a positive width and
 * height, onMeasure scales the video by the larger of its two ratios to the spec sizes, so the
 * result fits both. Until then it measures like a plain VideoView.
 */
package com.lanberen.hlplib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class AspectVideoView extends VideoView {
    private int videoWidth = 0;
    private int videoHeight = 0;

    public AspectVideoView(Context context) {
        this(context, null);
    }

    public AspectVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        if (videoWidth > 0 && videoHeight > 0) {
            // Example: a 1920x1080 video in a 960x960 spec gives hScale 1.125 and wScale 2. wScale
            // is larger, so the view measures 960x540.
            float hScale = (float) videoHeight / MeasureSpec.getSize(heightMeasureSpec);
            float wScale = (float) videoWidth / MeasureSpec.getSize(widthMeasureSpec);
            if (hScale > wScale) {
                width = (int) Math.ceil((float) videoWidth / hScale);
                height = (int) Math.ceil((float) videoHeight / hScale);
            } else {
                width = (int) Math.ceil((float) videoWidth / wScale);
                height = (int) Math.ceil((float) videoHeight / wScale);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(width, height);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // Fixes the surface buffer at the video size and requests layout, so onMeasure reapplies
        // the ratio with the new numbers.
        getHolder().setFixedSize(videoWidth, videoHeight);
        requestLayout();
        invalidate();
    }
}
