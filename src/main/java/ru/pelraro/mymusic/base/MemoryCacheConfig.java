/*
 * Memory cache policy that sizes the cache from the heap limit and turns trimming off.
 */
package ru.pelraro.mymusic.base;

import com.lanberen.hlplib.memory.CachePolicy;

import ru.pelraro.mymusic.utils.AppUtils;

class MemoryCacheConfig extends CachePolicy {
    final MusicApp app;

    MemoryCacheConfig(MusicApp app) {
        super();
        this.app = app;
    }

    @Override
    public long getMaxCacheSize() {
        // This is one eighth of the max heap, or one twelfth when AppUtils reports low memory. A
        // 192 MB heap gives 24 MB or 16 MB.
        return Runtime.getRuntime().maxMemory() /
                (AppUtils.isLowMemory() ? 12L : 8L);
    }

    @Override
    public boolean isLowMemory() {
        // Low memory is reported whenever checkNetworkAvailable returns false.
        return !AppUtils.checkNetworkAvailable(app, false);
    }

    @Override
    public boolean isTrimming() {
        return false;
    }
}
