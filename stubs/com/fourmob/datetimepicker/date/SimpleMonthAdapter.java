/*
 * Stand-in for com.fourmob.datetimepicker.date.SimpleMonthAdapter of flavienlaurent's
 * DateTimePicker (the served 0.0.2 is pre-AndroidX): only its day type.
 */
package com.fourmob.datetimepicker.date;

import java.util.Calendar;

public class SimpleMonthAdapter {

    /**
     * One day; month is 0 for January, as in Calendar.
     */
    public static class CalendarDay {
        public int year;
        public int month;
        public int day;

        /** Today. */
        public CalendarDay() {
            this(Calendar.getInstance());
        }

        public CalendarDay(Calendar calendar) {
            this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }
}
