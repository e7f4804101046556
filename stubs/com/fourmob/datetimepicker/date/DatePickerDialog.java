/*
 * Stand-in for com.fourmob.datetimepicker.date.DatePickerDialog of flavienlaurent's
 * DateTimePicker: the served 0.0.2 is a pre-AndroidX support-library DialogFragment. This one
 * shows Android's own DatePicker, limited to the year range, and hands the chosen date to the
 * listener.
 */
package com.fourmob.datetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Shows Android's own DatePicker in an AlertDialog, with its range running from 1 January of
 * minYear to 31 December of maxYear, so setYearRange takes effect only before onCreateDialog runs.
 * Every change in the picker, including a scroll to another month or year, goes through
 * onDayOfMonthSelected into calendar and, when closeOnSingleTapDay is set, closes the dialog at
 * once. OK hands calendar's date to callBack and dismisses.
 */
public class DatePickerDialog extends DialogFragment implements DatePicker.OnDateChangedListener {

    /**
     * Told the date chosen; month is 0 for January, as in Calendar.
     */
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int month, int day);
    }

    private final Calendar calendar = Calendar.getInstance();
    private OnDateSetListener callBack;
    private int minYear = 1902;
    private int maxYear = 2037;
    private boolean closeOnSingleTapDay;

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int month, int day) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callBack = callBack;
        dialog.calendar.set(year, month, day);
        return dialog;
    }

    public void setYearRange(int minYear, int maxYear) {
        if (maxYear < minYear) {
            throw new IllegalArgumentException("Year end must be larger than year start");
        }
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    public int getMinYear() {
        return minYear;
    }

    public int getMaxYear() {
        return maxYear;
    }

    public int getFirstDayOfWeek() {
        return calendar.getFirstDayOfWeek();
    }

    public SimpleMonthAdapter.CalendarDay getSelectedDay() {
        return new SimpleMonthAdapter.CalendarDay(calendar);
    }

    /** With this set, tapping a day chooses it at once, without the OK button. */
    public void setCloseOnSingleTapDay(boolean closeOnSingleTapDay) {
        this.closeOnSingleTapDay = closeOnSingleTapDay;
    }

    public void onDayOfMonthSelected(int year, int month, int day) {
        calendar.set(year, month, day);
        if (closeOnSingleTapDay) {
            onDoneButtonClick();
        }
    }

    public void onDoneButtonClick() {
        if (callBack != null) {
            callBack.onDateSet(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        dismiss();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        onDayOfMonthSelected(year, month, day);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePicker picker = new DatePicker(requireContext());
        Calendar bound = Calendar.getInstance();
        bound.set(minYear, Calendar.JANUARY, 1, 0, 0, 0);
        picker.setMinDate(bound.getTimeInMillis());
        bound.set(maxYear, Calendar.DECEMBER, 31, 23, 59, 59);
        picker.setMaxDate(bound.getTimeInMillis());
        picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
        return new AlertDialog.Builder(requireContext())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDoneButtonClick();
                    }
                })
                .create();
    }
}
