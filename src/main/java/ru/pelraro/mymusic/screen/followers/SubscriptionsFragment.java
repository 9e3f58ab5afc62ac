/*
 * Loads the people a user follows in pages of 100 into the base people list. A refresh fetches
 * from offset 0. Later calls continue from the adapter's unfiltered total. Neither call starts
 * while a FollowingGetRequest is already running.
 */
package ru.pelraro.mymusic.screen.followers;

import android.os.Bundle;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.request.mw.FollowingGetRequest;
import ru.pelraro.mymusic.utils.MwUtils.Plurals;

public class SubscriptionsFragment extends BasePeopleFragment {
    private String mUid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Stays null when no arguments were given, and the request is then sent with a null
            // uid.
            mUid = getArguments().getString(FollowingsActivity.UID_EXTRA);
        }
    }

    @Override
    protected String getFriendsCount(int count) {
        return Plurals.getFollowing(count);
    }

    @Override
    protected void setDefaultEmptyTexts() {
        setEmptyText(R.string.subscriptions_empty_text);
    }

    protected boolean isRequestRunning() {
        return getApiManager().hasRequest(FollowingGetRequest.class);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        if (!isRequestRunning()) {
            // First page: 100 items from offset 0.
            getApiManager().execute(new FollowingGetRequest(true, 100, 0, mUid, true), new FriendsGetListener(false));
        }
    }

    @Override
    public void notifyDataChanged() {
        if (!isRequestRunning()) {
            // Next page starts at the loaded total, so after 100 friends the offset is 100.
            getApiManager().execute(new FollowingGetRequest(true, 100, getFollowersAdapter().getTotalCount(), mUid, false), new FriendsGetListener(true));
        }
    }
}
