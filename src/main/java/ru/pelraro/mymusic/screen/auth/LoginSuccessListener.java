/*
 * Loader callbacks for SmsCodeDialogFragment's login request. A successful AuthInfo hides the code
 * keyboard and goes, with the owner's email and AuthType.MW, to
 * AuthProviderUtils.performAuthorizedRequest, whose AuthCallback reports to the owner. Failures
 * are shown through ErrorToaster.
 */
package ru.pelraro.mymusic.screen.auth;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.base.AuthType;
import ru.pelraro.mymusic.utils.AuthCallback;
import ru.pelraro.mymusic.utils.AuthProviderUtils;
import ru.pelraro.mymusic.utils.UiUtils;

class LoginSuccessListener extends LoaderCallbacksAdapter {
    final SmsCodeDialogFragment owner;

    LoginSuccessListener(SmsCodeDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadSucceeded(LoaderSource loader, Object object) {
        // The result must be an AuthInfo; any other type makes this cast throw.
        handleLoginResponse(loader, (AuthInfo) object);
    }

    public void handleLoginResponse(LoaderSource loader, AuthInfo o) {
        super.onLoadSucceeded(loader, o);
        UiUtils.hideKeyboard(owner.codeInput);
        AuthProviderUtils.performAuthorizedRequest(o, owner.email, AuthType.MW, new AuthCallback(owner));
    }

    @Override
    public void onLoadFailed(LoaderSource loader, Exception e) {
        super.onLoadFailed(loader, e);
        ErrorToaster.showError(owner.getActivity(), e);
    }
}
