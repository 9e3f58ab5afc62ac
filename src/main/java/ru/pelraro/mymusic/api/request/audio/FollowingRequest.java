package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;
import android.support.annotation.NonNull;

import ru.pelraro.mymusic.base.AppPreferences;

/**
 * Reuses the follower request for the list of users being followed. Only the method name, chosen
 * by login state, and the JSON key of the list differ, so paging, sorting, parameters and caching
 * are all inherited unchanged.
 */
public class FollowingRequest extends FollowersRequest {
    public FollowingRequest(boolean extended, int limit, int offset, boolean needFriendsCount) {
        super(extended, limit, offset, needFriendsCount);
    }

    public FollowingRequest(boolean extended, int limit, int offset, String uid2, boolean needFriendsCount) {
        super(extended, limit, offset, uid2, needFriendsCount);
    }

    @Override
    protected String getMethodName(Context context) {
        return AppPreferences.isLoggedIn() ? "users.following" : "users.following_free";
    }

    @Override
    @NonNull
    protected String getListKey() {
        return "following";
    }
}
