/*
 * Stand-in for com.prolificinteractive.materialcalendarview.OnDateSelectedListener of material-calendarview 2.x
 * (dates as org.threeten.bp.LocalDate), which no registry serves (only 1.4.x, pre-AndroidX and
 * on java.util.Calendar).
 */
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
