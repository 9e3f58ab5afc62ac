/*
 * When OK is pressed, reads the title from the shown dialog's edit_title field and passes it to
 * RingtoneFragment.onTitleEntered.
 */
package ru.pelraro.mymusic.screen.ringtone;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import ru.pelraro.mymusic.R;

class SaveNameClickListener implements DialogInterface.OnClickListener {
	final RingtoneNameDialog dialog;

	SaveNameClickListener(RingtoneNameDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog parameter is the AlertDialog itself. this.dialog is the fragment, and its
		// target fragment must be a RingtoneFragment or the cast fails.
		AlertDialog alertDialog = (AlertDialog) dialog;
		EditText titleText = (EditText) alertDialog.findViewById(R.id.edit_title);
		String title = titleText.getText().toString();
		((RingtoneFragment) (this.dialog.getTargetFragment())).onTitleEntered(title);
	}
}
