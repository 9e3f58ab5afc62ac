/*
 * Loads the player cover through BlurImageLoader and routes its callbacks to typed methods that
 * set the cover on a CoverSwitchView before the base display runs. Colours reported by the loader
 * become the activity's expanded status bar colour. Every Object handed to the callbacks is cast
 * to CoverSwitchView, so this loader works only with such views.
 */
package ru.pelraro.mymusic.screen.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import ru.pelraro.mymusic.utils.BlurImageLoader;
import ru.pelraro.mymusic.utils.CoverSwitchView;

class PlayerCoverLoader extends BlurImageLoader {
    final PlayerFragment fragment;

    public PlayerCoverLoader(PlayerFragment fragment, Context context, String url, String fallbackUrl) {
        super(context, url, fallbackUrl);
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute(Object imageView) {
        applyCoverReset((CoverSwitchView) imageView);
    }

    @Override
    protected void showResource(Object imageView, int resourceId) {
        applyCoverResource((CoverSwitchView) imageView, resourceId);
    }

    @Override
    protected void showBitmap(Object imageView, Bitmap source, boolean crop) {
        applyCoverBitmap((CoverSwitchView) imageView, source, crop);
    }

    /**
     * Nothing is cleared before a load starts.
     */
    protected void applyCoverReset(CoverSwitchView imageView) {
        // do nothing
    }

    protected void applyCoverResource(CoverSwitchView imageView, int resourceId) {
        // The view receives the resource first, and then the base class displays it as well.
        imageView.setCoverResource(resourceId);
        super.showResource(imageView, resourceId);
    }

    protected void applyCoverBitmap(CoverSwitchView imageView, Bitmap source, boolean crop) {
        imageView.setCoverBitmap(source);
        super.showBitmap(imageView, source, crop);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onColorChanged(int color) {
        // The fragment may be detached by the time loading finishes; a null activity simply drops
        // the colour.
        MainActivityBase activity = (MainActivityBase) fragment.getActivity();
        if (activity != null) {
            activity.setExpandedStatusBarColor(color);
        }
    }
}
