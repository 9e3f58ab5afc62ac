/*
 * Finds the first usable fullscreen banner in the loaded AdData and wraps it in the matching
 * interstitial facade, returning null when nothing fits.
 */
package ru.pelraro.android.mytarget.core.factories;

import android.content.Context;

import java.util.Iterator;

import ru.pelraro.android.mytarget.core.facades.FSMyTargetAd;
import ru.pelraro.android.mytarget.core.facades.InterstitialImageAd;
import ru.pelraro.android.mytarget.core.facades.InterstitialPromoAd;
import ru.pelraro.android.mytarget.core.models.AdData;
import ru.pelraro.android.mytarget.core.models.banners.AbstractBanner;
import ru.pelraro.android.mytarget.core.models.banners.FSImageBanner;
import ru.pelraro.android.mytarget.core.models.banners.FSPromoBanner;
import ru.pelraro.android.mytarget.core.models.sections.FullscreenSection;
import ru.pelraro.android.mytarget.core.models.sections.Section;

public class FSAdFactory {
   public static FSMyTargetAd getFSAd(AdData adData, Context context) {
      Iterator it = adData.getSections().iterator();

      while(true) {
         Section section;
         // Skips sections whose type is not "fullscreen", and returns null if the list runs out
         // first.
         do {
            if(!it.hasNext()) {
               return null;
            }

            section = (Section)it.next();
         } while(!section.getType().equals("fullscreen"));

         // A section typed "fullscreen" that is not a FullscreenSection is passed over, and the
         // scan moves on to the next section.
         if(section instanceof FullscreenSection) {
            FullscreenSection fullscreenSection = (FullscreenSection)section;
            Iterator ibi = fullscreenSection.getBanners().iterator();

            // The first banner typed "banner" or "promo" decides the ad, and banners of other
            // types are skipped.
            while(ibi.hasNext()) {
               AbstractBanner banner = (AbstractBanner)ibi.next();
               if("banner".equals(banner.getType())) {
                  return new InterstitialImageAd((FSImageBanner)banner, adData, context);
               }

               if("promo".equals(banner.getType())) {
                  return new InterstitialPromoAd((FSPromoBanner)banner, adData, context);
               }
            }

            // Once a FullscreenSection has been checked, later sections are not examined, even if
            // this one held no usable banner.
            return null;
         }
      }
   }
}
