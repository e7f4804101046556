/*
 * Opens a date picker for one end of the fragment's date range. The picker starts on that end's
 * stored year, month and day, and it gets a DateSetListener of the matching mode, which writes the
 * choice back and checks the range again.
 */
package app.homework;

import android.app.DatePickerDialog;
import android.view.View;

public final class DateClickListener implements View.OnClickListener {

    /** mode 0 selects the start date,
     * any other mode selects the end date.
     *
     * The DatePickerDialog's callback fills in the chosen date.
     */
    public final int              mode;
    public final HomeworkFragment       fragment;

    public DateClickListener(HomeworkFragment fragment,int mode)
    {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // The stored fields are filled in onCreate before any click can happen. Mode 0 maps to
        // setter mode 0, and every other mode maps to setter mode 1.
        switch (mode) {
            case 0:
                new DatePickerDialog(fragment.getActivity(), 2132017465, new DateSetListener(this, 0),
                        fragment.startYear, fragment.startMonth, fragment.startDay).show();
                break;

            default:
                new DatePickerDialog(fragment.getActivity(), 2132017465, new DateSetListener(this, 1),
                        fragment.endYear, fragment.endMonth, fragment.endDay).show();
                break;
        }
    }
}
