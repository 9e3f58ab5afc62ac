/*
 * Screen for tracks stored on the phone. It sets the title, shows PhoneMusicFragment with the
 * launching intent's extras as its arguments, and enables the action bar's up button after
 * creation.
 */
package ru.pelraro.mymusic.screen.collection.phonemusic;

import android.os.Bundle;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.screen.main.MainActivityBase;

public class PhoneMusicActivity extends MainActivityBase {
	public PhoneMusicActivity() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.playlist_phone_tracks);
		showContent(true, PhoneMusicFragment.class, getIntent().getExtras());
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public String getScreenName() {
		// Fixed label reported as this screen's name.
		return "Треки с телефона";
	}
}
