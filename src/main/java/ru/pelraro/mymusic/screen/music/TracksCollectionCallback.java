/*
 * Single-method callback that receives an untyped Collection of items.
 */
package ru.pelraro.mymusic.screen.music;

import java.util.Collection;

public interface TracksCollectionCallback {
    void onItemsChanged(Collection items);
}
