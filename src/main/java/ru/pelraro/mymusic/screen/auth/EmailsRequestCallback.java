/*
 * Handles the result of the user-exists lookup: any alternative addresses from the server are
 * appended to the fragment's email suggestion adapter. The drop-down is opened only if the email
 * field still has focus and is not already showing it.
 */
package ru.pelraro.mymusic.screen.auth;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.api.request.signup.UserExistsResult;

class EmailsRequestCallback extends LoaderCallbacksAdapter<UserExistsResult> {
    final RegisterFragment fragment;

    EmailsRequestCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadSucceeded(LoaderSource<UserExistsResult> source, UserExistsResult data) {
        super.onLoadSucceeded(source, data);
        if (data.alternatives != null) {
            fragment.emailAdapter.addAll(data.alternatives);
        }
        if (fragment.emailEdit.hasFocus() && !fragment.emailEdit.isPopupShowing()) {
            fragment.emailEdit.showDropDown();
        }
    }
}
