/*
 * Callback that receives each item a PrefetchManager has chosen to prefetch.
 */
package ru.pelraro.mymusic.utils;

public interface PrefetchListener {

    void prefetchItem(Object object, int position);

}
