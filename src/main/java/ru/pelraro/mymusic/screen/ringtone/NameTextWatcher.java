package ru.pelraro.mymusic.screen.ringtone;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.text.Editable;

import ru.pelraro.mymusic.utils.SimpleTextWatcher;

/**
 * Keeps the OK button of the name dialog enabled only while the name is not empty.
 */
class NameTextWatcher extends SimpleTextWatcher {
	final RingtoneNameDialog dialog;

	NameTextWatcher(RingtoneNameDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		((AlertDialog) dialog.getDialog()).getButton(Dialog.BUTTON_POSITIVE).setEnabled(s.length() > 0);
	}
}
