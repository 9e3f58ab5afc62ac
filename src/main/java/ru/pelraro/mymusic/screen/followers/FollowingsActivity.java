/*
 * Hosts FollowingsFragment and sets its title: a fixed own-subscriptions title for the signed-in
 * user, otherwise the other user's name, either restored from saved state or fetched with a
 * UsersInfoRequest that FollowingsTitleCallback turns into the title.
 */
package ru.pelraro.mymusic.screen.followers;

import android.os.Bundle;
import android.text.TextUtils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.request.audio.UsersInfoRequest;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.ExternalTaskActivity;
import ru.pelraro.mymusic.utils.AppUtils;

public class FollowingsActivity extends ExternalTaskActivity {
    public static final String UID_EXTRA = AppUtils.getPrefKey(FollowingsActivity.class, "UID");
    private static final String TITLE_EXTRA = AppUtils.getPrefKey(FollowingsActivity.class, "TITLE");
    private String userId;

    @Override
    protected void onActivityReady(Bundle state) {
        super.onActivityReady(state);
        this.userId = getIntent().getStringExtra(UID_EXTRA);
        // getAuthUid is the receiver of equals, so a null userId extra falls into the else branch.
        if(AppPreferences.getAuthUid().equals(this.userId)) {
            setTitle(R.string.music_subscriptions_my_title);
        } else {
            CharSequence mTitle;
            if(state == null) {
                mTitle = null;
            } else {
                mTitle = state.getCharSequence(TITLE_EXTRA);
            }
            setTitle(mTitle);
            // On first creation the state is null, so the title starts empty and the name is
            // fetched; after recreation the saved title is reused and no request is made.
            if(TextUtils.isEmpty(mTitle)) {
                getApiStore().startLoader(new UsersInfoRequest(this.userId), new FollowingsTitleCallback(this));
            }
        }
    }

    @Override
    protected Class getTaskClass() {
        return FollowingsFragment.class;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The title is saved only when a user id is present and the title is non-empty.
        if(!TextUtils.isEmpty(this.userId)) {
            CharSequence title = getTitle();
            if(!TextUtils.isEmpty(title)) {
                outState.putCharSequence(TITLE_EXTRA, title);
            }
        }
    }

    @Override
    public String getScreenName() {
        return "Подписки";
    }

}
