/*
 * Starts ringtone setup on the fragment when its view is clicked.
 */
package ru.pelraro.mymusic.screen.ringtone;

import android.view.View;

class TrimClickListener implements View.OnClickListener {
	final RingtoneFragment fragment;

	TrimClickListener(RingtoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.setupRingtone();
	}
}
