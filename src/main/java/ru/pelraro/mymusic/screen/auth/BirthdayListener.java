/*
 * Opens a date picker when its view is clicked and hands the chosen date back to the register
 * fragment as its birthday. The dialog field is set on click, cleared on dismiss and checked
 * before a date is stored.
 */
package ru.pelraro.mymusic.screen.auth;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

import ru.pelraro.mymusic.utils.DayOfYear;

class BirthdayListener implements DatePickerDialog.OnDateSetListener,
        DialogInterface.OnDismissListener, View.OnClickListener {

    private DatePickerDialog dialog;
    final RegisterFragment fragment;

    BirthdayListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Calendar calendar = Calendar.getInstance();

        DayOfYear currentBirthdate = fragment.getBirthday();
        // With no stored birthday the picker opens on today; otherwise on the saved year, month
        // and day.
        if (currentBirthdate == null) {

            dialog = new DatePickerDialog(fragment.getActivity(), this,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        } else {

            dialog = new DatePickerDialog(fragment.getActivity(), this,
                    currentBirthdate.getYear(),
                    currentBirthdate.getMonth(),
                    currentBirthdate.getDay());
        }

        // Moving today back 110 years sets the earliest pickable date, while the max date below
        // blocks future ones.
        calendar.add(Calendar.YEAR, -110);

        DatePicker picker = dialog.getDatePicker();
        picker.setMinDate(calendar.getTimeInMillis());
        picker.setMaxDate(System.currentTimeMillis());

        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // A null dialog means it was already dismissed, so a late date is ignored.
        if (dialog != null) {

            fragment.setBirthday(new DayOfYear(year, monthOfYear, dayOfMonth));
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.dialog = null;
    }
}
