/*
 * Dialog fragment for the sleep timer, whose deadline is kept in MusicApp as an elapsedRealtime
 * value, with 0 meaning no timer. timerMinutes holds the dialog's mode: zero or more is a duration
 * being edited with the step buttons, and TIMER_OFF means a deadline is running and the value view
 * shows a live countdown. refreshDisplay redraws either mode and reposts a CountdownTicker every
 * second while counting down. Apply writes or clears the deadline, and unchecking the title switch
 * clears it at once and closes the dialog.
 */
package ru.pelraro.mymusic.screen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.MusicApp;

public class SleepTimerDialog extends DialogFragment implements DialogInterface.OnClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final int TIMER_OFF = -1;
    public final static String VALUE_KEY = "value";
    public final static int MAX_TIMER_MINUTES = 60;
    public final static int MIN_TIMER_MINUTES = 10;
    public final static int DEFAULT_TIMER_MINUTES = MIN_TIMER_MINUTES;
    public final static int SECONDS_PER_STEP = 10 * 60; // 10 min
    public final static int MILLIS_PER_STEP = SECONDS_PER_STEP * 1000;
    public final static int SLEEP_STEP_MINUTES = 10;
    /**
     * Set only while counting down; nulling it makes any tick already posted do nothing.
     */
    public Runnable updateTask;
    private int timerMinutes;
    private SwitchCompat switcher;
    private TextView valueView;
    private View incrementButton;
    private View decrementButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // A fresh dialog edits the default 10 minutes when no deadline is set, and otherwise
            // opens in countdown mode.
            timerMinutes = MusicApp.getInstance().getTimerDeadline() == 0 ? DEFAULT_TIMER_MINUTES : TIMER_OFF;
        } else {
            // Restores the edited value, or TIMER_OFF, saved by onSaveInstanceState.
            timerMinutes = savedInstanceState.getInt(VALUE_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(VALUE_KEY, timerMinutes);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View title = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sleep_timer_title, null);
        final View content = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sleep_timer, null);
        valueView = (TextView) content.findViewById(R.id.value);
        incrementButton = content.findViewById(R.id.increment);
        decrementButton = content.findViewById(R.id.decrement);
        switcher = (SwitchCompat) title.findViewById(R.id.on_off_switcher);
        // Checked only in countdown mode. It is set before the listener is attached, so it does
        // not fire onCheckedChanged, which would clear the deadline and dismiss.
        switcher.setChecked(timerMinutes < 0);
        incrementButton.setOnClickListener(this);
        decrementButton.setOnClickListener(this);
        switcher.setOnCheckedChangeListener(this);
        refreshDisplay();
        return new AlertDialog.Builder(getContext())
                .setCustomTitle(title)
                .setView(content)
                .setPositiveButton(R.string.apply, this)
                .create();
    }

    @Override
    public void onDetach() {
        // A tick still queued on valueView then skips refreshDisplay, so the countdown stops after
        // detach.
        updateTask = null;
        super.onDetach();
    }

    final void refreshDisplay() {
        if (timerMinutes >= 0) {
            if (updateTask != null) {
                updateTask = null;
            }
            // Edit mode keeps the value within 10 to 60: at 60 increment is disabled, and at 10
            // decrement is.
            incrementButton.setEnabled(timerMinutes < MAX_TIMER_MINUTES);
            decrementButton.setEnabled(timerMinutes > MIN_TIMER_MINUTES);
            String format = getResources().getString(R.string.sleep_timer_value_format, timerMinutes);
            valueView.setText(format);
        } else {
            incrementButton.setEnabled(true);
            decrementButton.setEnabled(true);
            long remains = MusicApp.getInstance().getTimerDeadline() - SystemClock.elapsedRealtime();
            // The deadline has passed or was cleared, so fall back to editing 10 minutes. The
            // switch is unchecked with its listener removed so the dialog stays open, and the
            // recursive call takes the edit branch.
            if (remains <= 0) {
                timerMinutes = DEFAULT_TIMER_MINUTES;
                switcher.setOnCheckedChangeListener(null);
                switcher.setChecked(false);
                switcher.setOnCheckedChangeListener(this);
                refreshDisplay();
            } else {
                // Whole seconds become mm:ss: 125,400 ms gives 125 s, shown as 02:05.
                long seconds = remains / 1000;
                long minutes = seconds / 60;
                seconds = seconds % 60;
                String format = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
                valueView.setText(format);
                if (updateTask == null) {
                    updateTask = new CountdownTicker(this);
                }
                // Reposts the same ticker, which calls back here each second while updateTask is
                // set.
                valueView.postDelayed(updateTask, 1000);
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (switcher.isChecked()) {
                    if (timerMinutes >= 0) {
                        // Only an edited value starts a new deadline, for example 30 minutes is
                        // 1,800,000 ms from now. With the switch on in countdown mode, the running
                        // deadline is kept.
                        final long delta = timerMinutes * 60 * 1000;
                        MusicApp.getInstance().setTimerDeadline(SystemClock.elapsedRealtime() + delta);
                    }
                } else {
                    MusicApp.getInstance().setTimerDeadline(0L);
                }
                break;
        }
        // Runs for any button and reads back the stored deadline. A cleared deadline of 0 comes
        // out negative and gives the off toast; otherwise the whole minutes left are floored.
        long delta = MusicApp.getInstance().getTimerDeadline() - SystemClock.elapsedRealtime();
        if (delta < 0) {
            Toast.makeText(getContext(), R.string.sleep_timer_off_toast, Toast.LENGTH_SHORT).show();
        } else {
            delta /= 60000L; // minutes
            String msg = getResources().getQuantityString(R.plurals.sleep_timer_on_toast, (int)delta, delta);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.increment:
                if (timerMinutes == TIMER_OFF) {
                    // Округляем до ближайящего сверху ШАГа
                    long remains = MusicApp.getInstance().getTimerDeadline() - SystemClock.elapsedRealtime();
                    // Example: 1,234 s left is 2 whole steps of 600 s, raised to 3, which gives 30
                    // minutes. An exact 1,200 s also rises to 30.
                    int seconds = (int) (remains / 1000);
                    int steps = seconds / SECONDS_PER_STEP;
                    steps++;
                    seconds = steps * SECONDS_PER_STEP;
                    timerMinutes = seconds / 60;
                } else {
                    timerMinutes += SLEEP_STEP_MINUTES;
                }
                // onCheckedChanged acts only on unchecking, so checking here changes just the
                // switch.
                switcher.setChecked(true);
                break;
            case R.id.decrement:
                if (timerMinutes == TIMER_OFF) {
                    // Округляем до ближайящего внизу ШАГа
                    long remains = MusicApp.getInstance().getTimerDeadline() - SystemClock.elapsedRealtime();
                    // Example: 1,234 s left gives 2 steps, so 20 minutes. Under 600 s left gives
                    // 0, which is shown with decrement disabled.
                    int seconds = (int) (remains / 1000);
                    int steps = seconds / SECONDS_PER_STEP;
                    seconds = steps * SECONDS_PER_STEP;
                    timerMinutes = seconds / 60;
                } else {
                    timerMinutes -= SLEEP_STEP_MINUTES;
                }
                break;
            default:
                throw new IllegalArgumentException();
        }
        // Redraws in edit mode, which also drops updateTask and so ends the countdown.
        refreshDisplay();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            // Switching off takes effect without Apply; switching on does nothing here until Apply
            // reads it.
            MusicApp.getInstance().setTimerDeadline(0L);
            Toast.makeText(getContext(), R.string.sleep_timer_off_toast, Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

}
