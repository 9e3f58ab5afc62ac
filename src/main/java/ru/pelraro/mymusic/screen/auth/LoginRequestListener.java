/*
 * Loader callbacks for a request made by SmsCodeDialogFragment. Success clears the code error and
 * calls owner.register(). Failure shows a field error inline when the exception carries one for
 * field 6, and a toast through ErrorToaster otherwise.
 */
package ru.pelraro.mymusic.screen.auth;

import java.util.List;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.api.request.signup.FieldError;
import ru.pelraro.mymusic.api.request.signup.RegistrationException;

class LoginRequestListener extends LoaderCallbacksAdapter {
    final SmsCodeDialogFragment owner;

    LoginRequestListener(SmsCodeDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadSucceeded(LoaderSource loader, Object object) {
        // The result must be a String; any other type makes this cast throw ClassCastException.
        handleSuccess(loader, (String) object);
    }

    public void handleSuccess(LoaderSource loader, String o) {
        super.onLoadSucceeded(loader, o);
        owner.codeHelper.setErrorText(null);
        owner.register();
    }

    @Override
    public void onLoadFailed(LoaderSource loader, Exception e) {
        super.onLoadFailed(loader, e);
        // Cleared first so that an inline error from an earlier attempt is not left showing when
        // this failure ends in a toast.
        owner.codeHelper.setErrorText(null);

        boolean errorProcessed = false;

        if (e instanceof RegistrationException)  {
            RegistrationException registrationException = (RegistrationException) e;

            // Only an inline error for the code field counts as handled; otherwise a toast follows.

            List<FieldError> errors = registrationException.getErrors();
            for (FieldError error : errors) {
                // Only the first matching error is shown; an empty list, or one without field 6,
                // leaves errorProcessed false.
                if (error.field == 6) {
                    owner.codeHelper.setErrorText(error.errorTextId);
                    errorProcessed = true;
                    break;
                }
            }
        }

        if (!errorProcessed) {
            ErrorToaster.showError(owner.getActivity(), e);
        }
    }
}
