/*
 * Stand-in for com.sleepbot.datetimepicker.time.TimePickerDialog of flavienlaurent's
 * DateTimePicker: the served 0.0.2 is a pre-AndroidX support-library DialogFragment. This one
 * shows the picker face and hands the chosen time to the listener.
 */
package com.sleepbot.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class TimePickerDialog extends DialogFragment {

    /**
     * Told the time chosen.
     */
    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener callback;
    private int initialHourOfDay;
    private int initialMinute;
    private boolean is24HourMode;
    private boolean vibrate;
    private RadialPickerLayout timePicker;

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute,
            boolean is24HourMode, boolean vibrate) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.callback = callback;
        dialog.initialHourOfDay = hourOfDay;
        dialog.initialMinute = minute;
        dialog.is24HourMode = is24HourMode;
        dialog.vibrate = vibrate;
        return dialog;
    }

    /** Applies to the picker face now if it is shown, and to each one built later. */
    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        if (timePicker != null) {
            timePicker.setVibrate(vibrate);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        timePicker = new RadialPickerLayout(requireContext(), initialHourOfDay, initialMinute, is24HourMode);
        timePicker.setVibrate(vibrate);
        return new AlertDialog.Builder(requireContext())
                .setView(timePicker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onTimeSet(timePicker, timePicker.timePicker.getHour(), timePicker.timePicker.getMinute());
                        }
                    }
                })
                .create();
    }
}
