package com.lanberen.hlplib.utils;

import android.content.Context;
import android.view.View;

/**
 * Shrinks the view on press and restores it on release.
 */
public class PressScaler extends ScaleFeedbackBase {

    public PressScaler(Context context) {
        super(context);
    }

    @Override
    protected void onPress(View view) {
        view.startAnimation(new ShrinkAnimation());
    }

    @Override
    protected void onRelease(View view) {
        view.startAnimation(new GrowAnimation());
    }
}
