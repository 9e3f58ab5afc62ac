package ru.pelraro.mymusic.api;

import com.lanberen.hlplib.api.ApiManager;
import com.lanberen.hlplib.api.Request;
import com.lanberen.hlplib.api.SimpleRequestListener;
import com.lanberen.hlplib.http.NetworkRestriction;

/**
 * The older client's way to run a request twice: from the cache only, then from the network only,
 * so a cached answer shows at once (onLoadedFromCache) and the fresh one replaces it (onSuccess).
 * A missing cache entry is not reported; a network failure is.
 */
public final class CacheExecuteHelper {

    private CacheExecuteHelper() {
    }

    @SuppressWarnings("unchecked")
    public static void execute(ApiManager manager, StringRequest request, final CacheRequestListener listener) {
        // The HTTP request is built when the request is handed to the manager, so each run keeps
        // the restriction set before it.
        request.setNetworkRestriction(NetworkRestriction.OFFLINE_ONLY);
        manager.execute(request, new SimpleRequestListener() {
            @Override
            public void onSuccess(Request aRequest, Object aResult) {
                listener.onLoadedFromCache(aRequest, aResult);
            }
        });
        request.setNetworkRestriction(NetworkRestriction.ONLINE_ONLY);
        manager.execute(request, listener);
    }

    /**
     * Listener of both runs; isLoadedFromCache tells whether a cached answer has been shown.
     */
    public static class CacheRequestListener<T> extends SimpleRequestListener<T> {
        private boolean loadedFromCache;

        public void onLoadedFromCache(Request request, T result) {
            loadedFromCache = true;
        }

        public boolean isLoadedFromCache() {
            return loadedFromCache;
        }
    }
}
