/*
 * Takes the date picked in a DatePickerDialog and writes it into the start or end fields of the
 * fragment behind the DateClickListener that opened the dialog. Each branch stores the picker's
 * raw numbers, rebuilds the yyyy-MM-dd string and shows it through formatDateLabel. It then asks
 * HomeworkFragment.checkDateRange whether the new range is usable. Only a usable range triggers
 * onRefresh.
 */
package app.homework;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    /** mode 0 sets the start date, any other mode sets the end date
     * of the fragment behind the DateClickListener. */
    public final int              mode;

    public final View.OnClickListener listener;
    public DateSetListener(View.OnClickListener listener, int mode){
        this.mode = mode;
        this.listener = listener;
    }
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        switch (mode) {
            case 0:
                // The cast requires the listener to be a DateClickListener; any other
                // View.OnClickListener throws ClassCastException here.
                DateClickListener startListener = (DateClickListener) listener;
                startListener.fragment.startYear = year;
                startListener.fragment.startMonth = month;
                startListener.fragment.startDay = day;
                Calendar c = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so they pass through
                // unchanged: month 0 is formatted as -01-.
                c.set(year, month, day);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                startListener.fragment.startDate = sdf.format(c.getTime());

                String displayedDate = startListener.fragment.formatDateLabel(startListener.fragment.startDate);
                startListener.fragment.startDateView.setText(displayedDate);
                // On a bad range the edited view turns red and no reload happens, but the invalid
                // date stays stored in the fragment.
                if (HomeworkFragment.checkDateRange(startListener.fragment, startListener.fragment.startDateView)) {
                    startListener.fragment.onRefresh();
                }
                break;

            default:
                DateClickListener endListener = (DateClickListener) listener;
                endListener.fragment.endYear = year;
                endListener.fragment.endMonth = month;
                endListener.fragment.endDay = day;
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.set(year, month, day);
                SimpleDateFormat endSdf = new SimpleDateFormat("yyyy-MM-dd");
                endListener.fragment.endDate = endSdf.format(endCalendar.getTime());

                String displayedEndDate = endListener.fragment.formatDateLabel(endListener.fragment.endDate);
                endListener.fragment.endDateView.setText(displayedEndDate);
                if (HomeworkFragment.checkDateRange(endListener.fragment, endListener.fragment.endDateView)) {
                    endListener.fragment.onRefresh();
                }
                break;
        }
    }
}
