package ru.pelraro.mymusic.screen.ringtone;

import android.widget.EditText;

import ru.pelraro.mymusic.utils.UiUtils;

/**
 * Shows the soft keyboard for the name field once the dialog is on screen.
 */
class ShowKeyboardRunnable implements Runnable {
	final RingtoneNameDialog dialog;
	private final EditText editText;

	ShowKeyboardRunnable(RingtoneNameDialog dialog, EditText editText) {
		this.dialog = dialog;
		this.editText = editText;
	}

	@Override
	public void run() {
		UiUtils.showKeyboard(editText);
	}
}
