/*
 * Handles the result of loading authorization info for one track. On success it performs an
 * authorized request for the track's mid with the MW auth type. On failure it shows a dialog for
 * the MRIM_DISABLED auth error, or an error message for any other failure.
 */
package ru.pelraro.mymusic.utils;

import android.support.v4.app.FragmentActivity;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.request.auth.AuthError;
import ru.pelraro.mymusic.api.request.auth.AuthException;
import ru.pelraro.mymusic.base.AuthType;
import ru.pelraro.mymusic.screen.auth.MrimDisabledDialog;

class TrackRequestCallback extends LoaderCallbacksAdapter<AuthInfo> {

    protected final String mid;
    protected final HasFragmentHost activityHolder;

    public TrackRequestCallback(String mid, HasFragmentHost activityHolder) {
        this.mid = mid;
        this.activityHolder = activityHolder;
    }

    @Override
    public void onLoadSucceeded(LoaderSource source, AuthInfo result) {
        super.onLoadSucceeded(source, result);
        AuthProviderUtils.performAuthorizedRequest(result, mid, AuthType.MW, activityHolder);
    }

    @Override
    public void onLoadFailed(LoaderSource source, Exception e) {
        super.onLoadFailed(source, e);
        // The holder's getFragmentManager returns the activity that hosts both the dialog and the
        // error message.
        FragmentActivity activity = activityHolder.getFragmentManager();
        // Only an AuthException whose error is MRIM_DISABLED gets the dialog; any other exception
        // goes to ErrorToaster.
        if (e instanceof AuthException && ((AuthException) e).getError() == AuthError.MRIM_DISABLED) {
            MrimDisabledDialog.showDialog(activity.getSupportFragmentManager(), mid);
        } else {
            ErrorToaster.showError(activity, e);
        }
    }

}
