/*
 * Lists the followers of the user passed in the fragment arguments, loading them in pages through
 * FollowersRequest. onReload cancels requests of that type and starts the first page with
 * FollowersPageCallback. notifyDataChanged starts the next page with FollowersMoreCallback, unless
 * a request of that type is already present.
 */
package ru.pelraro.mymusic.screen.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.audio.FollowersRequest;
import ru.pelraro.mymusic.base.SimplePeopleFragment;
import ru.pelraro.mymusic.utils.PluralStrings;

public class FriendFollowersFragment extends SimplePeopleFragment {

    private UserInfo user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The user must be in the arguments under EXTRA_USER_KEY, because every request below
        // reads its uid.
        user = getArguments().getParcelable(FriendProfileActivity.EXTRA_USER_KEY);
    }

    @Override
    public CharSequence getTitle(int count) {
        return PluralStrings.getFollowersText(count);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(R.string.no_followers);
    }

    @Override
    public void onReload() {
        super.onReload();

        getApiClient().cancelByType(FollowersRequest.class);

        int count = getPageSize();
        getApiClient().startLoader(new FollowersRequest(true, count, 0, user.uid, false),
                new FollowersPageCallback(this, count));
    }

    @Override
    public void notifyDataChanged() {
        // getData().count takes the place that 0 holds in onReload. For example, with
        // getPageSize() at 20 and a count of 40, the request carries 20 and 40.
        if (!getApiClient().hasType(FollowersRequest.class)) {
            int count = getPageSize();
            getApiClient().startLoader(new FollowersRequest(true, count, ((ru.pelraro.mymusic.base.StatefulCollectionFragment.DataHolder) getData()).count, user.uid, false),
                    new FollowersMoreCallback(this, count));
        }
    }
}
