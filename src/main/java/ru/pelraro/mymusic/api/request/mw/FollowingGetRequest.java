/*
 * Fetches the users someone follows by reusing FollowersGetRequest unchanged except for two
 * things. The API method still falls back to a free variant without authorization, and the reply
 * array is read from following instead of followers.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;
import android.support.annotation.NonNull;

import ru.pelraro.mymusic.base.Preferences;

public class FollowingGetRequest extends FollowersGetRequest {

    public FollowingGetRequest(boolean ext, int limit, int offset, boolean needFriendsCount) {
        super(ext, limit, offset, needFriendsCount);
    }

    public FollowingGetRequest(boolean ext, int limit, int offset, String uid, boolean needFriendsCount) {
        super(ext, limit, offset, uid, needFriendsCount);
    }

    @Override
    protected String getApiMethod(Context context) {
        return Preferences.isAuthorized() ? "users.following" : "users.following_free";
    }

    @NonNull
    protected String getRootFieldName() {
        return "following";
    }
}
