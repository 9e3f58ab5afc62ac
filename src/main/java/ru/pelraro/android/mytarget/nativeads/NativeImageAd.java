/*
 * Native ad limited to the banner and promo formats, handing them with the slot ID, context and
 * optional custom parameters to AbstractNativeAd. Only the image of the loaded banner can be put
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

public class NativeImageAd extends AbstractNativeAd {

    private static final List<String> supportedFormats = new ArrayList<String>(){{
        add("banner");
        add("promo");
    }};

    public NativeImageAd(int slotId, Context context) {
        // Delegates with no custom parameters.
        this(slotId, context, null);
    }

    public NativeImageAd(int slotId, Context context, CustomParams customParams) {
        super(slotId, supportedFormats, context, customParams);
        Tracer.i("NativeImageAd created. Version: 4.3.6");
    }

    /**
     * No-op until the inherited banner has been loaded.
     */
    public void loadImageToView(ImageView imageView) {
        if (banner != null) {
            loadImageDataToView(banner.getImage(), imageView);
        }
    }

    public interface NativeImageAdListener extends NativeAdListener {
    }
}
