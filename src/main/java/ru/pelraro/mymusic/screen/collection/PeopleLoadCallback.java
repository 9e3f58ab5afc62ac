package ru.pelraro.mymusic.screen.collection;

import java.util.ArrayList;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.base.SimplePeopleFragment;

/**
 * Forwards a people page load to the owning fragment, tagging any data with the page type fixed at
 * construction.
 */
class PeopleLoadCallback extends LoaderCallbacksAdapter<ResponseData> {
    final PlaylistSubscribersFragment owner;
    final int pageType;

    PeopleLoadCallback(PlaylistSubscribersFragment owner, int pageType) {
        this.owner = owner;
        this.pageType = pageType;
    }

    @Override
    public void onLoadSucceeded(LoaderSource i, ResponseData responseData) {
        super.onLoadSucceeded(i, responseData);
        // The payload must be an ArrayList or the cast throws; an empty list goes to setEmpty() and no
        // DataHolder is built, while failures go to setFailed().
        if (((ArrayList) responseData.payload).isEmpty())
            owner.setEmpty();
        else
            owner.updateData(new SimplePeopleFragment.DataHolder((ArrayList) responseData.payload,
                pageType, responseData.extra)
        );
    }

    @Override
    public void onLoadFailed(LoaderSource i, Exception e) {
        super.onLoadFailed(i, e);
        owner.setFailed();
    }
}
