/*
 * Native ad limited to the promo and teaser formats, handing them with the slot ID, context and
 * optional custom parameters to AbstractNativeAd. Only the icon of the loaded banner can be put
 * into a view; before loading that call does nothing.
 */
package ru.pelraro.android.mytarget.nativeads;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.mytarget.Tracer;
import ru.pelraro.android.mytarget.ads.CustomParams;
import ru.pelraro.android.mytarget.core.facades.AbstractNativeAd;

public class NativeTeaserAd extends AbstractNativeAd {

    private static final List<String> supportedFormats = new ArrayList<String>(){{
        add("promo");
        add("teaser");
    }};

    public NativeTeaserAd(int slotId, Context context) {
        // Delegates with no custom parameters.
        this(slotId, context, null);
    }

    public NativeTeaserAd(int slotId, Context context, CustomParams customParams) {
        super(slotId, supportedFormats, context, customParams);
        Tracer.i("NativeTeaserAd created. Version: 4.3.6");
    }

    /**
     * No-op until the inherited banner has been loaded.
     */
    public void loadIconToView(ImageView imageView) {
        if (banner != null) {
            loadImageDataToView(banner.getIcon(), imageView);
        }
    }

    public interface NativeTeaserAdListener extends NativeAdListener {
    }
}
