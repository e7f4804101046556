/*
 * Stand-in for com.prolificinteractive.materialcalendarview.OnMonthChangedListener of material-calendarview 2.x
 * (dates as org.threeten.bp.LocalDate), which no registry serves (only 1.4.x, pre-AndroidX and
 * on java.util.Calendar).
 */
package com.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
