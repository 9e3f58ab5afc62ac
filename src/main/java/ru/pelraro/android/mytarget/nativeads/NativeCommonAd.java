/*
 * Native ad that accepts the banner, promo and teaser formats, passing them with the slot ID,
 * context and optional custom parameters to AbstractNativeAd. Once the inherited banner is loaded
 * it supplies the image, icon and type; before that the load methods do nothing and getType
 * returns null.
 */
package ru.pelraro.android.mytarget.nativeads;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.mytarget.Tracer;
import ru.pelraro.android.mytarget.ads.CustomParams;
import ru.pelraro.android.mytarget.core.facades.AbstractNativeAd;

public class NativeCommonAd extends AbstractNativeAd {

    /**
     * Format names this ad type accepts, shared by all instances.
     */
    private static final List<String> supportedFormats = new ArrayList<String>(){{
        add("banner");
        add("promo");
        add("teaser");
    }};

    public NativeCommonAd(int slotId, Context context) {
        // Delegates with no custom parameters.
        this(slotId, context, null);
    }

    public NativeCommonAd(int slotId, Context context, CustomParams customParams) {
        super(slotId, supportedFormats, context, customParams);
        Tracer.i("NativeCommonAd created. Version: 4.3.6");
    }

    public void loadImageToView(ImageView imageView) {
        if (banner != null) {
            loadImageDataToView(banner.getImage(), imageView);
        }
    }

    public void loadIconToView(ImageView imageView) {
        if (banner != null) {
            loadImageDataToView(banner.getIcon(), imageView);
        }
    }

    /**
     * Gets type of loaded ad
     *
     * @return type of ad
     */
    public String getType() {
        // Null until a banner has been loaded.
        return (banner == null) ? null : banner.getType();
    }

    /**
     * Adds no methods; it only gives the listener a type specific to this ad.
     */
    public interface NativeCommonAdListener extends NativeAdListener {
    }

}
