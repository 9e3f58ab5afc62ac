/*
 * Forwards a click to SmsCodeDialogFragment.requestCode, passing false as its argument.
 */
package ru.pelraro.mymusic.screen.auth;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final SmsCodeDialogFragment owner;

    RetryClickListener(SmsCodeDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.requestCode(false);
    }
}
