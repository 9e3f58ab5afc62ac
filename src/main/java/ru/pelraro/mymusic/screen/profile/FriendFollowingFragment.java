/*
 * Lists the users followed by the user passed in the fragment arguments, loading them in pages
 * through FollowingRequest. onReload cancels requests of that type and starts the first page with
 * FollowingPageCallback. notifyDataChanged starts the next page with FollowingMoreCallback, unless
 * a request of that type is already present.
 */
package ru.pelraro.mymusic.screen.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.audio.FollowersRequest;
import ru.pelraro.mymusic.api.request.audio.FollowingRequest;
import ru.pelraro.mymusic.base.SimplePeopleFragment;
import ru.pelraro.mymusic.utils.PluralStrings;

public class FriendFollowingFragment extends SimplePeopleFragment {

    private UserInfo user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The user must be in the arguments under EXTRA_USER_KEY, because every request below
        // reads its uid.
        user = getArguments().getParcelable(FriendProfileActivity.EXTRA_USER_KEY);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(R.string.no_following);
    }

    @Override
    public CharSequence getTitle(int count) {
        return PluralStrings.getFollowingText(count);
    }

    @Override
    public void onReload() {
        super.onReload();

        getApiClient().cancelByType(FollowingRequest.class);

        int count = getPageSize();
        getApiClient().startLoader(new FollowingRequest(true, count, 0, user.uid, true),
                new FollowingPageCallback(this, count));
    }

    @Override
    public void notifyDataChanged() {
        // getData().count takes the place that 0 holds in onReload. For example, with
        // getPageSize() at 20 and a count of 40, the request carries 20 and 40.
        if (!getApiClient().hasType(FollowingRequest.class)) {
            int count = getPageSize();
            getApiClient().startLoader(new FollowingRequest(true, count, ((ru.pelraro.mymusic.base.StatefulCollectionFragment.DataHolder) getData()).count, user.uid, false),
                    new FollowingMoreCallback(this, count));
        }
    }
}
