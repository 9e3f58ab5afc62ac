/*
 * Loads the followers of the user given in the fragment arguments through FollowersGetRequest and
 * feeds them into SimplePeopleFragment's paging. onReload cancels pending follower requests and
 * fetches the first page at offset 0, then calls setEmpty, updateData or setFailed.
 * notifyDataChanged fetches the next page at the holder's count, unless a follower request is
 * already running. getTitle turns the total count into the follower plural text.
 */
package ru.pelraro.mymusic.screen.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanberen.hlplib.api.Request;
import com.lanberen.hlplib.api.SimpleRequestListener;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.PaginationResponse;
import ru.pelraro.mymusic.api.request.mw.FollowersGetRequest;
import ru.pelraro.mymusic.base.SimplePeopleFragment;
import ru.pelraro.mymusic.base.SimplePeopleFragment.DataHolder;
import ru.pelraro.mymusic.utils.MwUtils;

/**
 * Lists the followers of the user passed in the arguments, in pages sized by the base fragment's
 * getPageSize.
 */
public class FriendProfileSubscribersFragmentNew extends SimplePeopleFragment {
    /**
     * Profile owner read from FriendProfileActivity.EXTRA_USER in onCreate. Both request paths
     * read its uid, so they depend on onCreate having run first.
     */
    private UserInfo mUserInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserInfo = getArguments().getParcelable(FriendProfileActivity.EXTRA_USER);
    }

    @Override
    public CharSequence getTitle(int totalCount) {
        return MwUtils.Plurals.getFollowers(totalCount);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Message paired with the setEmpty call that onReload makes for an empty first page.
        setEmptyText(R.string.friend_profile_no_subscribers);
    }

    @Override
    public void onReload() {
        super.onReload();
        // Cancelling by class drops an unfinished page request before the first page is fetched
        // again.
        getApiManager().cancel(FollowersGetRequest.class);
        // Read once and kept final so the listener reuses the size the request asked for. For
        // example, if getPageSize returns 20, the request asks for offset 0 and 20 users, and the
        // holder gets 20 as well.
        final int batchSize = super.getPageSize();
        FollowersGetRequest r = new FollowersGetRequest(true, batchSize, 0, mUserInfo.uid, false);
        getApiManager().execute(r, new SimpleRequestListener<PaginationResponse<ArrayList<UserInfo>>>() {
            @Override
            public void onSuccess(Request<PaginationResponse<ArrayList<UserInfo>>> r, PaginationResponse<ArrayList<UserInfo>> res) {
                super.onSuccess(r, res);
                if (res.data.isEmpty()) {
                    setEmpty();
                } else {
                    // The holder receives the requested page size, not the number of users
                    // actually returned.
                    updateData(new DataHolder(res.data, batchSize, res.totalCount));
                }
            }

            @Override
            public void onFailed(Request r, Exception e) {
                super.onFailed(r, e);
                setFailed();
            }
        });
    }

    @Override
    public void notifyDataChanged() {
        // hasRequest matches requests from both onReload and this method. No page is requested
        // while a reload is pending or another page is still loading.
        if (!getApiManager().hasRequest(FollowersGetRequest.class)) {
            final int batchSize = super.getPageSize();
            // Offset is the holder's count. The cast expects the SimplePeopleFragment.DataHolder
            // created in onReload.
            FollowersGetRequest r = new FollowersGetRequest(true, batchSize, ((DataHolder) getData()).count, mUserInfo.uid, false);
            getApiManager().execute(r, new SimpleRequestListener<PaginationResponse<ArrayList<UserInfo>>>() {
                @Override
                public void onSuccess(Request<PaginationResponse<ArrayList<UserInfo>>> r, PaginationResponse<ArrayList<UserInfo>> res) {
                    super.onSuccess(r, res);
                    appendPage(res.data, batchSize);
                }

                @Override
                public void onFailed(Request r, Exception e) {
                    super.onFailed(r, e);
                    // A failed page passes null items rather than calling setFailed.
                    appendPage(null, batchSize);
                }
            });
        }
    }
}
