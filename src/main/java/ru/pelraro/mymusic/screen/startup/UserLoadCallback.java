/*
 * Loader callback for a user info request. It opens the first returned user as a friend profile
 * through UrlOpenFragment, and shows the general share error when nothing comes back or loading
 * fails.
 */
package ru.pelraro.mymusic.screen.startup;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.UserInfo;

class UserLoadCallback extends LoaderCallbacksAdapter {
    final UrlOpenFragment fragment;

    UserLoadCallback(UrlOpenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadSucceeded(LoaderSource source, Object result) {
        // The result must be an ArrayList of UserInfo, or the casts here and in handleUser throw
        // ClassCastException.
        handleUser(source, (ArrayList) result);
    }

    public void handleUser(LoaderSource source, ArrayList result) {
        // The adapter's own success handling runs first, before this class navigates away.
        super.onLoadSucceeded(source, result);
        if (result.isEmpty()) {
            fragment.showError(R.string.share_error_general);
            return;
        }
        fragment.openFriendProfile((UserInfo) result.get(0));
    }

    @Override
    public void onLoadFailed(LoaderSource source, Exception error) {
        super.onLoadFailed(source, error);
        fragment.showError(R.string.share_error_general);
    }
}
