/*
 * MusicCatalogFragment.updateSwitchIcon starts this callback with a TagsRequest. For both
 * onLoadSucceeded and onResult, it first passes the list to the matching ResultCallback method and
 * then stores it in MusicCatalogFragment.tags.
 */
package ru.pelraro.mymusic.screen.music;

import com.lanberen.hlplib.loader.LoaderSource;

import java.util.ArrayList;

import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.api.ResultCallback;

class CatalogLoadCallback extends ResultCallback {
    final MusicCatalogFragment fragment;

    CatalogLoadCallback(MusicCatalogFragment source) {
        this.fragment = source;
    }

    @Override
    public void onLoadSucceeded(LoaderSource source, Object result) {
        onLoadedFromCache(source, (ArrayList) result);
    }

    @Override
    public void onResult(LoaderSource source, Object result) {
        onLoaded(source, (ArrayList) result);
    }

    public void onLoaded(LoaderSource source, ArrayList result) {
        super.onResult(source, result);
        this.fragment.tags = result;
    }

    public void onLoadedFromCache(LoaderSource source, ArrayList result) {
        super.onLoadSucceeded(source, result);
        this.fragment.tags = result;
    }

    @Override
    public void onLoadFailed(LoaderSource source, Exception e) {
        super.onLoadFailed(source, e);
        // The error toast appears only while isCompleted() is false.
        if (!isCompleted()) {
            ErrorToaster.showError(this.fragment.getActivity(), e);
        }
    }
}
