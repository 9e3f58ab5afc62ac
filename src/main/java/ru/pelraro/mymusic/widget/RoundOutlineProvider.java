package ru.pelraro.mymusic.widget;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Round outline over the whole view, so the elevation shadow of a circle avatar is round too.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final class RoundOutlineProvider extends ViewOutlineProvider {
    @Override
    public void getOutline(View view, Outline outline) {
        outline.setOval(0, 0, view.getWidth(), view.getHeight());
    }
}
