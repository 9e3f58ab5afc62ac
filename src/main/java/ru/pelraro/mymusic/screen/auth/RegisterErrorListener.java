/*
 * Handles a failed first SMS code request: the error is shown through ErrorToaster and the SMS
 * code dialog is dismissed, since there is no code to enter. Other callbacks keep the adapter's
 * behaviour.
 */
package ru.pelraro.mymusic.screen.auth;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.api.ErrorToaster;

class RegisterErrorListener extends LoaderCallbacksAdapter {
	
	final SmsCodeDialogFragment fragment;
	
	RegisterErrorListener(SmsCodeDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onLoadFailed(LoaderSource source, Exception e) {
		super.onLoadFailed(source, e);
		ErrorToaster.showError(fragment.getActivity(), e);
		fragment.dismiss();
	}
}
