package ru.pelraro.mymusic.api;

import com.lanberen.hlplib.http.NetworkRestriction;
import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderManager;
import com.lanberen.hlplib.loader.LoaderSource;

/**
 * Runs a request twice: from the cache only, then from the network only, so a cached answer shows
 * at once and the fresh one replaces it. A missing cache entry is not reported; a network failure
 * is. A request its caller set to ONLINE_ONLY skips the cache run and answers once.
 */
public final class OfflineFirstRunner {

    private OfflineFirstRunner() {
    }

    @SuppressWarnings("unchecked")
    public static void execute(LoaderManager manager, StringRequest request, final ResultCallback callback) {
        // The engine is built when the load is started, so each load keeps the restriction set
        // before it.
        if (request.getNetworkRestriction() != NetworkRestriction.ONLINE_ONLY) {
            request.setNetworkRestriction(NetworkRestriction.OFFLINE_ONLY);
            manager.startLoader(request, new LoaderCallbacksAdapter() {
                @Override
                public void onLoadSucceeded(LoaderSource loader, Object result) {
                    callback.onCachedResult(loader, result);
                }
            });
        }
        request.setNetworkRestriction(NetworkRestriction.ONLINE_ONLY);
        manager.startLoader(request, callback);
    }
}
