/*
 * Loader callback that feeds each fetched page of people into the subscribers fragment's
 * appendPage, together with the page type it was created with.
 */
package ru.pelraro.mymusic.screen.collection;

import java.util.Collection;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;
import ru.pelraro.mymusic.api.request.ResponseData;

class PeopleCollectionCallback extends LoaderCallbacksAdapter<ResponseData> {
    final PlaylistSubscribersFragment owner;
    /**
     * The page type is fixed at construction and is passed unchanged on both the success and the
     * failure path.
     */
    final int pageType;

    PeopleCollectionCallback(PlaylistSubscribersFragment owner, int pageType) {
        this.owner = owner;
        this.pageType = pageType;
    }

    @Override
    public void onLoadSucceeded(LoaderSource i, ResponseData responseData) {
        super.onLoadSucceeded(i, responseData);
        // The payload must be a Collection; this unchecked cast throws otherwise.
        owner.appendPage((Collection) responseData.payload, pageType);
    }

    @Override
    public void onLoadFailed(LoaderSource i, Exception e) {
        super.onLoadFailed(i, e);
        // Failure reuses appendPage() with a null collection, so that path receives null rather than an
        // empty list.
        owner.appendPage(null, pageType);
    }

}
