/*
 * Loads the users that the argument user follows through FollowingGetRequest and pages them
 * through SimplePeopleFragment. A reload cancels any following request in flight, asks for offset
 * 0, and picks setEmpty, updateData or setFailed from the result. Later notifyDataChanged calls
 * append one page at a time from the holder's count, and only while no following request is
 * running. The title is the following-count plural.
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
import ru.pelraro.mymusic.api.request.mw.FollowingGetRequest;
import ru.pelraro.mymusic.base.SimplePeopleFragment;
import ru.pelraro.mymusic.base.SimplePeopleFragment.DataHolder;
import ru.pelraro.mymusic.utils.MwUtils;

/**
 * Lists the users that the passed user follows, in pages sized by getPageSize.
 */
public class FriendProfileSubscriptionsFragmentNew extends SimplePeopleFragment {
    /**
     * User from FriendProfileActivity.EXTRA_USER, set in onCreate. Its uid is read by every
     * request, so loads must come after onCreate.
     */
    private UserInfo mUserInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserInfo = getArguments().getParcelable(FriendProfileActivity.EXTRA_USER);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Text used when the first page comes back empty and onReload calls setEmpty.
        setEmptyText(R.string.friend_profile_no_subscriptions);
    }

    @Override
    public CharSequence getTitle(int totalCount) {
        // Formats the total count with the following plural, for example a total of 3 goes into
        // MwUtils.Plurals.getFollowing(3).
        return MwUtils.Plurals.getFollowing(totalCount);
    }

    @Override
    public void onReload() {
        super.onReload();
        // Cancelling by class means a page request still in flight is dropped before the first
        // page is requested again.
        getApiManager().cancel(FollowingGetRequest.class);
        // Kept final so the anonymous listener passes the same size to DataHolder that the request
        // used.
        final int batchSize = super.getPageSize();
        FollowingGetRequest r = new FollowingGetRequest(true, batchSize, 0, mUserInfo.uid, true);
        getApiManager().execute(r, new SimpleRequestListener<PaginationResponse<ArrayList<UserInfo>>>() {
            @Override
            public void onSuccess(Request<PaginationResponse<ArrayList<UserInfo>>> r, PaginationResponse<ArrayList<UserInfo>> res) {
                super.onSuccess(r, res);
                if (res.data.isEmpty()) {
                    setEmpty();
                } else {
                    // The holder is given the requested batch size together with the server's
                    // total count.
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
        // While any following request is pending, whether a reload or a page, repeated calls here
        // start nothing.
        if (!getApiManager().hasRequest(FollowingGetRequest.class)) {
            final int batchSize = super.getPageSize();
            // The next page begins at the current holder's count. The cast assumes the holder from
            // onReload.
            FollowingGetRequest r = new FollowingGetRequest(true, batchSize, ((DataHolder) getData()).count, mUserInfo.uid, false);
            getApiManager().execute(r, new SimpleRequestListener<PaginationResponse<ArrayList<UserInfo>>>() {
                @Override
                public void onSuccess(Request<PaginationResponse<ArrayList<UserInfo>>> r, PaginationResponse<ArrayList<UserInfo>> res) {
                    super.onSuccess(r, res);
                    appendPage(res.data, batchSize);
                }

                @Override
                public void onFailed(Request r, Exception e) {
                    super.onFailed(r, e);
                    // Failure is reported as null items to appendPage, not through setFailed.
                    appendPage(null, batchSize);
                }
            });
        }
    }
}
