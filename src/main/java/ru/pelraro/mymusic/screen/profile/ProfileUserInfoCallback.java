/*
 * Loads the profile user for MyProfileFragment and shows it through showUser. On success the first
 * user is shown and its name is saved to AppPreferences. On failure a user is built from the
 * stored uid and display name, shown, and the error is toasted.
 */
package ru.pelraro.mymusic.screen.profile;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import java.util.ArrayList;

import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.base.AppPreferences;

class ProfileUserInfoCallback extends LoaderCallbacksAdapter<ArrayList<UserInfo>> {

    final MyProfileFragment owner;

    ProfileUserInfoCallback(MyProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadSucceeded(LoaderSource<ArrayList<UserInfo>> loader, ArrayList<UserInfo> result) {
        super.onLoadSucceeded(loader, result);
        // The list must hold at least one user; only the first is read.
        final UserInfo info = result.get(0);
        AppPreferences.setUserName(info.name);
        showUser(info);
    }

    @Override
    public void onLoadFailed(LoaderSource<ArrayList<UserInfo>> loader, Exception e) {
        super.onLoadFailed(loader, e);
        UserInfo info = new UserInfo();
        info.uid = AppPreferences.getAuthUid();
        info.name = AppPreferences.getDisplayName();
        showUser(info);
        ErrorToaster.showError(owner.getActivity(), e);
    }

    /**
     * Stores the user on the owner first, so that bindProfile runs with the new value in userInfo,
     * and then stops the refresh indicator.
     */
    public void showUser(UserInfo user) {
        owner.userInfo = user;
        owner.bindProfile();
        // swipeRefresh is null-checked, so showUser also works when that view is absent.
        if (owner.swipeRefresh != null) {
            owner.swipeRefresh.setRefreshing(false);
        }
    }
}
