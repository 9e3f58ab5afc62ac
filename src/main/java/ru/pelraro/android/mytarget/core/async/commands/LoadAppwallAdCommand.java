/*
 * Loads appwall ad data from the disk cache when caching is enabled and a stored response is
 * returned; otherwise it falls back to the inherited load.
 */
package ru.pelraro.android.mytarget.core.async.commands;

import android.content.Context;

import ru.pelraro.android.mytarget.Tracer;
import ru.pelraro.android.mytarget.core.AdParams;
import ru.pelraro.android.mytarget.core.models.AdData;
import ru.pelraro.android.mytarget.core.models.AdService;
import ru.pelraro.android.mytarget.core.parsers.ResponseParser;
import ru.pelraro.android.mytarget.core.utils.DiskFileCache;

public class LoadAppwallAdCommand extends LoadAdCommand {

    public LoadAppwallAdCommand(AdService adService, AdParams adParams, Context context) {
        super(adService, adParams, context);
    }

    @Override
    protected void onExecute() {
        // A cache period of zero or below skips the cache entirely.
        if (adParams.getCachePeriod() > 0) {
            String adResponse = this.loadFromCache(this.context);
            if (adResponse != null) {
                Tracer.d("Cache value retrieved successfully");
                // On a cache hit, the AdData is built and parsed here, and the return skips
                // super.onExecute, so no network request is made.
                result = new AdData(adParams.getCachePeriod());
                ((AdData) result).setUrl(adService.getUrl());
                ResponseParser.parseResponse(adResponse, (AdData) result,
                        adParams, adService, context);
                return;
            }
        }
        super.onExecute();
    }

    private String loadFromCache(Context context) {
        Tracer.d("LoadAppwallAdCommand allowed to check cache record");
        DiskFileCache diskFileCache = DiskFileCache.openCache(context);
        String adResponse = null;
        if (diskFileCache != null) {
            // The key is the slot id as a decimal string, so slot 1234 reads key "1234", and the
            // cache period goes with it; null is returned when the cache cannot be opened.
            adResponse = diskFileCache.get(Integer.toString(adParams.getSlotId()), adParams.getCachePeriod());
        }
        return adResponse;
    }
}
