/*
 * Pages through a user's followers 100 at a time, starting at offset 0 on refresh and at the
 * number already loaded when more is wanted; each page is handled by FriendsRequestCallback.
 */
package ru.pelraro.mymusic.screen.followers;

import android.os.Bundle;

import ru.pelraro.mymusic.api.request.audio.FollowersRequest;
import ru.pelraro.mymusic.api.request.audio.UsersInfoRequest;
import ru.pelraro.mymusic.utils.PluralStrings;

/**
 * Fragment to display user followers.
 *
 */
public class FollowersFragment extends FriendListFragment {

    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(this.getArguments() != null) {
            // Without arguments, userId stays null and is passed to the request as null.
            this.userId = this.getArguments().getString(FollowersActivity.UID_EXTRA);
        }

    }

    @Override
    protected String formatTotalCount(int totalCount) {
        return PluralStrings.getFollowersText(totalCount);
    }

    protected boolean isRequestPending() {
        // True while either a user-info or a followers loader is running; requestPage does nothing
        // then, so repeated calls never start a second request.
        return this.getApiClient().hasType(UsersInfoRequest.class) || this.getApiClient().hasType(FollowersRequest.class);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        this.requestPage(0, false);
    }

    @Override
    public void notifyDataChanged() {
        int totalCount = this.getFriendsAdapter().getTotalCount();
        // The offset is the size of the unfiltered list, e.g. 200 after two full pages, so the
        // next page follows on from the rows already held.
        this.requestPage(totalCount, true);
    }

    private void requestPage(int offset, boolean append) {
        if(!this.isRequestPending()) {
            FollowersRequest request = new FollowersRequest(true, 100, offset, this.userId, false);
            FriendsRequestCallback callback = new FriendsRequestCallback(this, append);
            this.getApiClient().startLoader(request, callback);
        }

    }
}
