/*
 * Wraps one fullscreen promo banner as an ad. load() collects the banner's image URLs and picks
 * one video file, starts the image and video loaders, and reports onLoad to the listener once both
 * have finished, or at once when there is nothing to fetch. The videoLoading and imagesLoading
 * flags are shared by load() and both loader callbacks, and the callback that finds the other flag
 * already cleared is the one that fires onLoad. Show, click and stat calls are forwarded to AdData
 * with the stored banner and context. The listener must be set before load() for the load event to
 * reach it.
 */
package ru.pelraro.android.mytarget.core.facades;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ru.pelraro.android.mytarget.Tracer;
import ru.pelraro.android.mytarget.core.models.AdData;
import ru.pelraro.android.mytarget.core.models.banners.Banner;
import ru.pelraro.android.mytarget.core.models.banners.FSPromoBanner;
import ru.pelraro.android.mytarget.core.models.banners.VideoBanner;
import ru.pelraro.android.mytarget.core.net.ImageLoader;
import ru.pelraro.android.mytarget.core.net.VideoLoader;
import ru.pelraro.android.mytarget.core.utils.VideoUtils;

public class InterstitialPromoAd implements FSMyTargetAd {
   FSPromoBanner banner;
   private Context context;
   private AdData adData;

   FSMyTargetAd.FSAdListener listener;
   boolean videoLoading;
   boolean imagesLoading;
   private ImageLoader imageLoader;
   private VideoLoader videoLoader;
   /**
    * Fires onLoad only if the video is no longer pending. The flag is cleared after that check, so
    * when the images finish first, the later video callback sees imagesLoading false and reports
    * the load instead.
    */
   private ImageLoader.LoaderListener imageListener = new ImageLoader.LoaderListener() {
      public void onComplete() {
         if(!InterstitialPromoAd.this.videoLoading && InterstitialPromoAd.this.listener != null) {
            InterstitialPromoAd.this.listener.onLoad(InterstitialPromoAd.this);
         }

         InterstitialPromoAd.this.imagesLoading = false;
      }
   };
   private VideoLoader.LoaderListener videoListener = new VideoLoader.LoaderListener() {
      public void onComplete(String videoLocalPath) {
         // An empty path leaves the banner's video path unset, but the load is still reported, so
         // an empty download result does not hold back onLoad.
         if(!TextUtils.isEmpty(videoLocalPath)) {
            InterstitialPromoAd.this.banner.setVideoBannerLocalPath(videoLocalPath);
         }

         if(!InterstitialPromoAd.this.imagesLoading && InterstitialPromoAd.this.listener != null) {
            InterstitialPromoAd.this.listener.onLoad(InterstitialPromoAd.this);
         }

         InterstitialPromoAd.this.videoLoading = false;
      }
   };
   /**
    * Preferred quality passed to VideoUtils.chooseBestMediaFile when it picks among the video's
    * media files.
    */
   private static final int DEFAULT_VIDEO_QUALITY = 360;

   public InterstitialPromoAd(FSPromoBanner banner, AdData adData, Context context) {
      this.banner = banner;
      this.adData = adData;
      this.context = context;
      Tracer.i("InterstitialPromoAd created. Version: 4.3.6");
   }

   public void handleShow() {
      if(this.adData != null) {
         this.adData.adShowsHandler(this.banner, this.context);
      }

   }

   public void dismiss() {
      if(this.listener != null) {
         this.listener.onDismiss(this);
      }

   }

   public void notifyVideoCompleted() {
      if(this.listener != null) {
         this.listener.onVideoCompleted(this);
      }

   }

   public void handleClick() {
      if(this.adData != null) {
         this.adData.handleClick(this.banner, this.context);
      }

      if(this.listener != null) {
         this.listener.onClick(this);
      }

   }

   public void handleStat(Banner banner, String url) {
      if(banner != null) {
         this.adData.statHandler(banner, url, this.context);
      }

   }

   /**
    * The banner only gates the call and is not passed on; only the URL set and the played
    * percentage reach AdData.
    */
   public void handleProgressStat(VideoBanner banner, Set urls, float playedPercents) {
      if(banner != null) {
         this.adData.progressStatHandler(urls, playedPercents, this.context);
      }

   }

   public void load() {
      // Both flags are reset so that a repeated load() does not inherit the state of an earlier
      // one.
      this.videoLoading = false;
      this.imagesLoading = false;
      List images = new ArrayList();
      // The image and icon objects are used directly, and a null URL keeps either one out of the
      // list.
      if(this.banner.getImage().getUrl() != null) {
         images.add(this.banner.getImage());
      }

      if(this.banner.getIcon().getUrl() != null) {
         images.add(this.banner.getIcon());
      }

      this.imageLoader = new ImageLoader();
      this.imageLoader.setListener(this.imageListener);
      VideoBanner videoBanner = this.banner.getVideoBanner();
      String videoSrc = null;
      if(videoBanner != null) {
         if (videoBanner.getPreview() != null && !TextUtils.isEmpty(videoBanner.getPreview().getUrl())) {
            images.add(videoBanner.getPreview());
         }
         videoLoader = new VideoLoader();
         videoLoader.setListener(videoListener);
         // videoSrc is set only here, so videoLoading can become true only when a video banner
         // exists, which means videoLoader has been created before loadVideo is called.
         videoSrc = VideoUtils.chooseBestMediaFile(videoBanner.getMediaFiles(), DEFAULT_VIDEO_QUALITY).getUrl();
      }

      if (this.banner.getCloseIconHD() != null && !TextUtils.isEmpty(this.banner.getCloseIconHD().getUrl())) {
         images.add(this.banner.getCloseIconHD());
      }

      if (this.banner.getPlayIconHD() != null && !TextUtils.isEmpty(this.banner.getPlayIconHD().getUrl())) {
         images.add(this.banner.getPlayIconHD());
      }

      if (this.banner.getStoreIconHD() != null && !TextUtils.isEmpty(this.banner.getStoreIconHD().getUrl())) {
         images.add(this.banner.getStoreIconHD());
      }

      // Both flags are set before either loader starts, so a callback that completes immediately
      // already sees the other flag as pending and does not report the load early.
      if(!TextUtils.isEmpty(videoSrc)) {
         this.videoLoading = true;
      }

      if(images.size() > 0) {
         this.imagesLoading = true;
      }

      // When there is nothing to fetch, such as a banner with no image URLs and no video, onLoad
      // is reported directly from load().
      if(!this.videoLoading && !this.imagesLoading && this.listener != null) {
         this.listener.onLoad(this);
      }

      if(this.videoLoading) {
         this.videoLoader.loadVideo(videoSrc, this.context);
      }

      if(this.imagesLoading) {
         this.imageLoader.loadImages(images, this.context);
      }

   }

   public void setListener(FSMyTargetAd.FSAdListener listener) {
      this.listener = listener;
   }

   /**
    * Always true, whatever the banner holds.
    */
   public boolean hasAds() {
      return true;
   }

   public void destroy() {
   }

   public FSPromoBanner getBanner() {
      return this.banner;
   }
}
