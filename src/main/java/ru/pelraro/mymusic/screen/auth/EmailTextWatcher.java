/*
 * Shows the email-domain spinner of either the registration form or the login form while the typed
 * email has no '@', and hides it once an '@' is typed.
 */
package ru.pelraro.mymusic.screen.auth;

import android.view.View;

import ru.pelraro.mymusic.utils.SimpleTextWatcher;

class EmailTextWatcher extends SimpleTextWatcher {
	
	final RegisterFragment fragment;
	final LoginDialogFragment loginFragment;
	
	/**
	 * Each constructor sets one target and leaves the other null; onTextChanged uses whichever
	 * fragment is non-null.
	 */
	EmailTextWatcher(RegisterFragment fragment) {
		this.fragment = fragment;
		this.loginFragment = null;
	}

	EmailTextWatcher(LoginDialogFragment loginFragment) {
		this.fragment = null;
		this.loginFragment = loginFragment;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		(fragment != null ? fragment.emailDomainSpinner : loginFragment.mEmailSpinner).setVisibility(s.toString().contains("@") ? View.GONE : View.VISIBLE);
	}
}
