/*
 * Forwards a click to SmsCodeDialogFragment.requestCode with the argument false.
 */
package ru.pelraro.mymusic.screen.auth;

import android.view.View;

class RequestCodeListener implements View.OnClickListener {
    final SmsCodeDialogFragment fragment;

    RequestCodeListener(SmsCodeDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        fragment.requestCode(false);
    }
}
