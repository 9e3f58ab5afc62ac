package ru.pelraro.mymusic.screen.followers;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import java.util.ArrayList;

import ru.pelraro.mymusic.api.model.UserInfo;

class FollowingsTitleCallback extends LoaderCallbacksAdapter<ArrayList<UserInfo>> {

    final FollowingsActivity activity;

    FollowingsTitleCallback(FollowingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadSucceeded(LoaderSource<ArrayList<UserInfo>> source, ArrayList<UserInfo> userInfo) {
        super.onLoadSucceeded(source, userInfo);
        // Uses the first returned user's name. An empty result list leaves the title as it is.
        if (!userInfo.isEmpty())
            this.activity.setTitle(userInfo.get(0).name);
    }
}
