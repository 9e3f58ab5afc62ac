/*
 * Handles the first-page following response started by FriendFollowingFragment.onReload and moves
 * the fragment into one of three states. It goes to empty when the returned list has no entries,
 * to data when it has some, and to failed when the load throws.
 */
package ru.pelraro.mymusic.screen.profile;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import java.util.ArrayList;

import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.base.SimplePeopleFragment;

class FollowingPageCallback extends LoaderCallbacksAdapter<ResponseData<ArrayList<UserInfo>>> {

    final FriendFollowingFragment owner;
    final int page;

    FollowingPageCallback(FriendFollowingFragment owner, int page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void onLoadSucceeded(LoaderSource<ResponseData<ArrayList<UserInfo>>> loader, ResponseData<ArrayList<UserInfo>> result) {
        super.onLoadSucceeded(loader, result);

        ArrayList<UserInfo> following = result.payload;
        // An empty first page selects the empty state instead of building a holder with zero
        // items. A non-empty page becomes a new holder with the list, the page size and the
        // response's extra value.
        if (following.isEmpty()) {
            owner.setEmpty();
        } else {
            owner.updateData(new SimplePeopleFragment.DataHolder(following, page, result.extra));
        }
    }

    @Override
    public void onLoadFailed(LoaderSource<ResponseData<ArrayList<UserInfo>>> loader, Exception e) {
        super.onLoadFailed(loader, e);

        owner.setFailed();
    }
}
