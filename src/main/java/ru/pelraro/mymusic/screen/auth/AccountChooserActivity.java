/*
 * Lets the user pick an account of one fixed type through the system account chooser, then asks
 * AccountManager for an auth token for that account. On a fresh start onCreate opens the chooser.
 * When the chooser returns OK, onActivityResult stores the picked name and calls requestAuthToken,
 * which finds that name among accounts of the type and hands the token request to
 * AccountAuthCallback. The picked name is carried across recreation in the saved instance state.
 */
package ru.pelraro.mymusic.screen.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;

public class AccountChooserActivity extends Activity {
	
	/**
	 * Request codes that onActivityResult uses to tell the chooser's result from the add-account
	 * result.
	 */
	private static final int REQUEST_PICK_ACCOUNT = 0;
	
	private static final int REQUEST_ADD_ACCOUNT = 1;
	
	private static final String SELECTED_ACCOUNT_KEY = "SELECTED_ACCOUNT";
	
	/**
	 * Account type id
	 */
	private static final String ACCOUNT_TYPE = "ru.pelraro";
	
	/**
	 * Name picked in the chooser; null until a pick arrives, and reset to null when no account of
	 * the type matches it.
	 */
	String selectedAccountName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance reads the saved name instead of opening the chooser a second time.
		if (savedInstanceState == null) {
			launchAccountChooser();
		} else {
			selectedAccountName = savedInstanceState.getString(SELECTED_ACCOUNT_KEY);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(SELECTED_ACCOUNT_KEY, selectedAccountName);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		// Writes the same key as the one-argument overload, so restoring does not depend on which
		// overload ran.
		super.onSaveInstanceState(outState, outPersistentState);
		outState.putString(SELECTED_ACCOUNT_KEY, selectedAccountName);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_PICK_ACCOUNT:
				if (resultCode == RESULT_OK) {
					selectedAccountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
					requestAuthToken();
				}
				break;
			case REQUEST_ADD_ACCOUNT:
				// The result extras are not read here; the token request uses the name already
				// held in selectedAccountName.
				if (resultCode == RESULT_OK) {
					requestAuthToken();
				}
				break;
			// Request codes this activity did not start go to the superclass.
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void launchAccountChooser() {
		// Filters the chooser to ACCOUNT_TYPE; alwaysPromptForAccount is true, so the chooser
		// appears even when only one matching account exists.
		Intent accountChooser = AccountManager.newChooseAccountIntent(null, null, new String[] {ACCOUNT_TYPE},
																	  true, null, null, null, null);
		startActivityForResult(accountChooser, REQUEST_PICK_ACCOUNT);
	}
	
	private void requestAuthToken() {
		String selectedAccountName = this.selectedAccountName;
		// With no name picked there is nothing to look up and the method does nothing.
		if (selectedAccountName != null) {
			AccountManager accountManager = AccountManager.get(this);
			Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
			if (accounts.length > 0) {
				for (Account account : accounts) {
					// TextUtils.equals tolerates null names; the first account whose name matches
					// gets the token request and the method returns.
					if (TextUtils.equals(account.name, selectedAccountName)) {
						AccountAuthCallback callback = new AccountAuthCallback(this);
						// The auth token type is the account type itself, notifyAuthFailure is
						// true, and a null handler means the callback runs on the main thread.
						accountManager.getAuthToken(account, ACCOUNT_TYPE, null, true, callback, null);
						return;
					}
				}
			}
			// Reached when no account of the type has the picked name, including when none exist,
			// so the stale selection is dropped.
			this.selectedAccountName = null;
		}
	}
	
	/**
	 * Resets the selection, so a later requestAuthToken does nothing until a new pick arrives.
	 */
	final void clearSelectedAccount(String currentAccount) {
		selectedAccountName = null;
	}
}
