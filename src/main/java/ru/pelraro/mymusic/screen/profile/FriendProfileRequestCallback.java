/*
 * Handles the add-friend result started by FriendProfileActivity.subscribe, reports the outcome as
 * a toast and updates the activity's user and subscribe button.
 */
package ru.pelraro.mymusic.screen.profile;

import android.widget.Toast;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.api.request.audio.ApiErrorException;
import ru.pelraro.mymusic.api.request.audio.FriendAddResult;

class FriendProfileRequestCallback extends LoaderCallbacksAdapter {

    final FriendProfileActivity activity;

    FriendProfileRequestCallback(FriendProfileActivity friendProfileActivity) {
        activity = friendProfileActivity;
    }

    /**
     * The result is cast to FriendAddResult; the base success handler runs inside
     * onSubscribeSuccess.
     */
    @Override
    public void onLoadSucceeded(LoaderSource source, Object requiem) {
        onSubscribeSuccess(source, (FriendAddResult) requiem);
    }

    @Override
    public void onLoadFailed(LoaderSource source, Exception e) {
        super.onLoadFailed(source, e);
        if (e instanceof ApiErrorException) {
            // Codes 107 and 701 get their own message resources. Other API errors and other
            // exceptions go to ErrorToaster.
            switch (((ApiErrorException) e).getError().getCode()) {
                case 107:
                    Toast.makeText(activity, R.string.error_auth_not_verified, Toast.LENGTH_SHORT).show();
                    break;
                case 701:
                    Toast.makeText(activity, R.string.error_auth_suspended_other, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    ErrorToaster.showError(activity, e);
                    break;
            }
        } else {
            ErrorToaster.showError(activity, e);
        }
        // Runs on each failure path. setSubscribing(false) clears the icon, then
        // updateSubscribeButton sets it for the current state.
        activity.setSubscribing(false);
        activity.updateSubscribeButton();
    }

    public void onSubscribeSuccess(LoaderSource loaderSource, FriendAddResult addResult) {
        super.onLoadSucceeded(loaderSource, addResult);
        // Only a successful result marks the user subscribed and saves it. Otherwise the server
        // message is shown, and the button returns to the unchanged state.
        if (addResult.isSuccess()) {
            activity.user.subscribed = true;
            activity.user.save();
            Toast.makeText(activity, addResult.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            ErrorToaster.showMessage(activity, addResult.getMessage());
        }
        activity.setSubscribing(false);
        activity.updateSubscribeButton();
    }
}
