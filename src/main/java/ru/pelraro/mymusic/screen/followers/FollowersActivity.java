/*
 * Hosts FollowersFragment as its task and picks the screen title from the user id extra.
 */
package ru.pelraro.mymusic.screen.followers;

import android.os.Bundle;
import android.text.TextUtils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.ExternalTaskActivity;
import ru.pelraro.mymusic.utils.AppUtils;

public class FollowersActivity extends ExternalTaskActivity {
    public static final String UID_EXTRA = AppUtils.getPrefKey(FollowersActivity.class, "UID");

    @Override
    protected void onActivityReady(Bundle state) {
        super.onActivityReady(state);
        String userId = getIntent().getStringExtra(UID_EXTRA);
        // A missing or empty id, or one equal to the signed-in user's id, counts as the user's own
        // list: with no extra the my-subscribers title is shown, while another user's id gives the
        // general subscribers title.
        boolean myFollowers = TextUtils.isEmpty(userId) || userId.equals(AppPreferences.getAuthUid());
        setTitle(myFollowers ? R.string.my_subscribers_title : R.string.subscribers_title);
    }

    @Override
    protected Class getTaskClass() {
        return FollowersFragment.class;
    }

    @Override
    public String getScreenName() {
        return "Подписчики";
    }
}
