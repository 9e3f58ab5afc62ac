/*
 * Handles a failed repeat SMS code request by showing the error, and dismisses the SMS code dialog
 * only when built with dismissOnError. The caller of requestCode chooses whether such a failure
 * ends the dialog.
 */
package ru.pelraro.mymusic.screen.auth;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.api.ErrorToaster;

class ResendErrorListener extends LoaderCallbacksAdapter {
	
	final SmsCodeDialogFragment fragment;
	/**
	 * True makes a failed resend close the dialog; false keeps it open so the user can try again.
	 */
	final boolean dismissOnError;
	
	ResendErrorListener(SmsCodeDialogFragment fragment, boolean dismissOnError) {
		this.fragment = fragment;
		this.dismissOnError = dismissOnError;
	}
	
	@Override
	public void onLoadFailed(LoaderSource source, Exception e) {
		super.onLoadFailed(source, e);
		ErrorToaster.showError(fragment.getActivity(), e);
		if (dismissOnError) {
			fragment.dismiss();
		}
	}
}
