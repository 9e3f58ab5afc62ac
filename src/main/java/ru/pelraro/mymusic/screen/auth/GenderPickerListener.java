/*
 * Opens a single-choice gender dialog when the form's gender view is clicked, marks the fragment's
 * current choice, and writes the tapped index back through setGender.
 */
package ru.pelraro.mymusic.screen.auth;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import ru.pelraro.mymusic.R;

class GenderPickerListener implements DialogInterface.OnClickListener, View.OnClickListener {
	
	final RegisterFragment fragment;
	
	GenderPickerListener(RegisterFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		AlertDialog.Builder b = new AlertDialog.Builder(fragment.getActivity());
		b.setTitle(R.string.gender);
		Integer currentGender = fragment.getGender();
		// The gender value is used as the row index in gender_array; -1 leaves no row checked when
		// nothing is chosen yet.
		b.setSingleChoiceItems(R.array.gender_array, currentGender == null ? -1 : currentGender, this);
		b.setNegativeButton(R.string.cancel, null);
		b.show();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Tapping a row stores its index and closes the dialog at once, with no confirm button;
		// Cancel leaves the gender unchanged.
		fragment.setGender(which);
		dialog.dismiss();
	}

}
