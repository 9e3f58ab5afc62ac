/*
 * Opens a date picker for the birthday field, starting at the stored birthday or at today, and
 * limited to dates between 110 years ago and now. A picked date is written back to the fragment,
 * which stores and displays it. The dialog reference is held from show until dismiss, and
 * onDateSet acts only while it is set.
 */
package ru.pelraro.mymusic.screen.auth;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

import ru.pelraro.mymusic.utils.DayOfYear;

class BirthdayPickerListener implements DatePickerDialog.OnDateSetListener, DialogInterface.OnDismissListener, View.OnClickListener {
    final RegisterFragment fragment;
    private DatePickerDialog datePickerDialog;

    BirthdayPickerListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The calendar first supplies today's date as the starting value and is moved back only
        // afterwards for the lower bound, so this order matters.
        Calendar calendar = Calendar.getInstance();
        DayOfYear birthday = fragment.getBirthday();
        if (birthday == null){
             datePickerDialog = new DatePickerDialog(fragment.getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        } else {
             datePickerDialog = new DatePickerDialog(fragment.getActivity(), this, birthday.getYear(), birthday.getMonth(), birthday.getDayOfMonth());
        }
        // Subtracting 110 from the current year gives the earliest selectable day, the same day
        // and month 110 years back.
        calendar.add(Calendar.YEAR, -110);
        DatePicker picker = datePickerDialog.getDatePicker();
        picker.setMinDate(calendar.getTimeInMillis());
        picker.setMaxDate(System.currentTimeMillis());
        datePickerDialog.setOnDismissListener(this);
        datePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // A null reference means the dialog was already dismissed, so a late callback changes
        // nothing.
        if (datePickerDialog != null) {
            fragment.setBirthday(new DayOfYear(year, monthOfYear, dayOfMonth));
            datePickerDialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        datePickerDialog = null;
    }
}
