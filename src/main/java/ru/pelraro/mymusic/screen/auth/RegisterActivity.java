/*
 * Hosts RegisterFragment in a toolbar layout and closes itself when the toolbar's Up button is
 * pressed.
 */
package ru.pelraro.mymusic.screen.auth;

import android.os.Bundle;
import android.view.MenuItem;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.BaseActivity;

public class RegisterActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Puts RegisterFragment, with no arguments, into the R.id.content container of the toolbar
		// layout.
		setContentWithFragment(R.layout.content_toolbar, R.id.content, RegisterFragment.class, null);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Shows the Up arrow; onOptionsItemSelected handles the android.R.id.home item it
		// produces.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public String getScreenName() {
		return "Регистрация";
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up just finishes this activity instead of navigating to a parent screen.
				finish();
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
