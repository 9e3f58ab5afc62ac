/*
 * Asks the user for a ringtone title in an AlertDialog built from dialog_ringtone. The starting
 * title comes from the ARG_TITLE argument and is put into the field only when the dialog is first
 * created. Pressing OK hands the typed text to SaveNameClickListener, while the cancel button only
 * closes the dialog.
 */
package ru.pelraro.mymusic.screen.ringtone;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.LifeCycleFragment;
import ru.pelraro.mymusic.utils.AppUtils;

public class RingtoneNameDialog extends LifeCycleFragment {
	public static final String ARG_TITLE = AppUtils.getPrefKey(RingtoneNameDialog.class, "TITLE");
	private boolean firstShow;

	@Override
	@android.support.annotation.NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.ringtone_dialog_title);
		builder.setView(R.layout.dialog_ringtone);
		builder.setPositiveButton(android.R.string.ok, new SaveNameClickListener(this));
		builder.setNegativeButton(R.string.cancel, null);

		// firstShow is false after recreation from saved state, so loadData then leaves the
		// field's current text alone.
		firstShow = (savedInstanceState == null);

		return builder.create();
	}

	@Override
	public void loadData() {
		super.loadData();

		EditText titleText = (EditText) getDialog().findViewById(R.id.edit_title);
		if (firstShow) {
			String title = getArguments().getString(ARG_TITLE);
			titleText.setText(title);
			// Selecting the whole prefilled title lets the first keystroke replace it. A null
			// title leaves nothing to select.
			if (title != null) {
				titleText.setSelection(0, titleText.getText().length());
			}
		}

		titleText.addTextChangedListener(new NameTextWatcher(this));

		// Показываем клавиатуру
		titleText.postDelayed(new ShowKeyboardRunnable(this, titleText), 100);
	}
}
