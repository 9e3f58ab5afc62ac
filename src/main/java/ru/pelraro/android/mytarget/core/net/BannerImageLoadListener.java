/*
 * Passes an ImageLoader's completion on to the owning AppwallBannerImageLoader's listener, if one
 * is set, along with that loader's banner.
 */
package ru.pelraro.android.mytarget.core.net;

class BannerImageLoadListener implements ImageLoader.LoaderListener
{

    final AppwallBannerImageLoader imageLoader;

    BannerImageLoadListener(AppwallBannerImageLoader imageLoader)
    {
        this.imageLoader = imageLoader;
    }

    @Override
    public void onComplete()
    {
        if (imageLoader.listener != null)
            imageLoader.listener.onComplete(imageLoader.banner);
    }
}
