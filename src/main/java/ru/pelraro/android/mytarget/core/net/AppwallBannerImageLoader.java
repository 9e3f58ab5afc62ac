/*
 * Downloads the non-null icons of an appwall banner as one batch through an ImageLoader. When the
 * batch finishes, it hands the banner to its own listener. Completion is routed through
 * BannerImageLoadListener, which reads the listener and banner fields at the moment the batch
 * ends. A listener set after load but before completion is therefore still called.
 */
package ru.pelraro.android.mytarget.core.net;

import android.content.Context;

import java.util.ArrayList;

import ru.pelraro.android.mytarget.nativeads.banners.NativeAppwallBanner;
import ru.pelraro.android.mytarget.nativeads.models.ImageData;

public class AppwallBannerImageLoader
{
    private Context context;
    private ImageLoader.LoaderListener loaderListener;
    private ImageLoader loader;
    /**
     * Package-visible so BannerImageLoadListener can read it when the batch ends.
     */
    AppwallBannerImageLoaderListener listener;
    NativeAppwallBanner banner;

    public AppwallBannerImageLoader(NativeAppwallBanner banner, Context context)
    {
        // Created once and reused by every call to load.
        loaderListener = new BannerImageLoadListener(this);
        this.banner = banner;
        this.context = context;
    }

    public void load()
    {
        // The icons are queued in a fixed order: status, coins, go-to-app, main icon, label,
        // bubble, item highlight. ImageLoader later drops any whose url is null or empty.
        ArrayList imagesList = new ArrayList();
        ImageData statusIcon = banner.getStatusIcon();
        ImageData coinsIcon = banner.getCoinsIcon();
        ImageData gotoAppIcon = banner.getGotoAppIcon();
        ImageData icon = banner.getIcon();
        ImageData labelIcon = banner.getLabelIcon();
        ImageData bubbleIcon = banner.getBubbleIcon();
        ImageData itemHighlightIcon = banner.getItemHighlightIcon();
        if (statusIcon != null)
        {
            imagesList.add(statusIcon);
        }
        if (coinsIcon != null)
        {
            imagesList.add(coinsIcon);
        }
        if (gotoAppIcon != null)
        {
            imagesList.add(gotoAppIcon);
        }
        if (icon != null)
        {
            imagesList.add(icon);
        }
        if (labelIcon != null)
        {
            imagesList.add(labelIcon);
        }
        if (bubbleIcon != null)
        {
            imagesList.add(bubbleIcon);
        }
        if (itemHighlightIcon != null)
        {
            imagesList.add(itemHighlightIcon);
        }
        // Each call uses a fresh loader. If no icon has a usable url, ImageLoader completes at
        // once, so the listener fires before load returns.
        loader = new ImageLoader();
        loader.setListener(loaderListener);
        loader.loadImages(imagesList, context);
    }

    public void setListener(AppwallBannerImageLoaderListener listener)
    {
        this.listener = listener;
    }

    public interface AppwallBannerImageLoaderListener
    {
        void onComplete(NativeAppwallBanner banner);
    }
}
