/*
 * Screen for the licensed tracks list. It sets the title, shows LicensedTracksFragment with the
 * launching intent's extras as its arguments, and enables the action bar's up button after
 * creation.
 */
package ru.pelraro.mymusic.screen.collection.licensedtracks;

import android.os.Bundle;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.screen.main.MainActivityBase;

public class LicensedTracksActivity extends MainActivityBase {
	public LicensedTracksActivity() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.playlist_licensed_title);
		showContent(true, LicensedTracksFragment.class, getIntent().getExtras());
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public String getScreenName() {
		// Fixed label reported as this screen's name.
		return "Лицензионные треки";
	}
}
