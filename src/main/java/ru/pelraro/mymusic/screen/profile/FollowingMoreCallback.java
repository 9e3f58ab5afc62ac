/*
 * Receives the result of a follow-up following request started by
 * FriendFollowingFragment.notifyDataChanged and passes it to the fragment's appendPage, along with
 * the page size captured when the request started. On success the payload list is passed; on
 * failure null is passed in its place.
 */
package ru.pelraro.mymusic.screen.profile;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import java.util.ArrayList;

import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.ResponseData;

class FollowingMoreCallback extends LoaderCallbacksAdapter<ResponseData<ArrayList<UserInfo>>> {

    final FriendFollowingFragment owner;
    /**
     * The page size the request was started with, kept so that appendPage gets the same value that
     * sized the request.
     */
    final int page;

    FollowingMoreCallback(FriendFollowingFragment owner, int page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void onLoadSucceeded(LoaderSource<ResponseData<ArrayList<UserInfo>>> loader, ResponseData<ArrayList<UserInfo>> result) {
        super.onLoadSucceeded(loader, result);

        owner.appendPage(result.payload, this.page);
    }

    @Override
    public void onLoadFailed(LoaderSource<ResponseData<ArrayList<UserInfo>>> loader, Exception e) {
        super.onLoadFailed(loader, e);

        owner.appendPage(null, page);
    }
}
