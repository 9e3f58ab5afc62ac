/*
 * Lists the accounts a user follows by reusing FriendListFragment and supplying the request, the
 * total-count text and the empty message. The user id is read from the fragment arguments in
 * onCreate. onRefresh requests from offset 0, and notifyDataChanged requests from the adapter's
 * total count onward. Both skip their request while a FollowingRequest is already running, so the
 * same page is not fetched twice.
 */
package ru.pelraro.mymusic.screen.followers;

import android.os.Bundle;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.request.audio.FollowingRequest;
import ru.pelraro.mymusic.utils.PluralStrings;

public class FollowingsFragment extends FriendListFragment {

    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments, userId stays null and is passed to every request as it is.
            userId = getArguments().getString(FollowingsActivity.UID_EXTRA);
        }
    }


    @Override
    protected String formatTotalCount(int totalCount) {
        return PluralStrings.getFollowingText(totalCount);
    }

    @Override
    protected void showEmptyMessage() {
        setEmptyText(R.string.no_following);
    }

    // True while a followings request is already running
    protected boolean isRequestPending() {
        return getApiClient().hasType(FollowingRequest.class);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        if (!isRequestPending()) {
            // Offset 0 with a page size of 100 starts from the top of the list; the callback gets
            // false here and true in notifyDataChanged.
            getApiClient().startLoader(new FollowingRequest(true, 100, 0, userId, true),
                    new FriendsRequestCallback(this, false));
        }
    }

    @Override
    public void notifyDataChanged() {
        if (!isRequestPending()) {
            // The offset is the adapter's getTotalCount(), so a count of 100 asks for the next 100
            // users starting at offset 100.
            getApiClient().startLoader(new FollowingRequest(true, 100, getFriendsAdapter().getTotalCount(), userId, false),
                    new FriendsRequestCallback(this, true));
        }
    }
}
