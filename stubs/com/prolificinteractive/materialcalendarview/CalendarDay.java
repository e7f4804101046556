/*
 * Stand-in for com.prolificinteractive.materialcalendarview.CalendarDay of material-calendarview 2.x
 * (dates as org.threeten.bp.LocalDate), which no registry serves (only 1.4.x, pre-AndroidX and
 * on java.util.Calendar).
 */
package com.prolificinteractive.materialcalendarview;

import org.threeten.bp.LocalDate;

/**
 * One day of the calendar.
 */
public final class CalendarDay {

    private final LocalDate date;

    private CalendarDay(LocalDate date) {
        this.date = date;
    }

    public static CalendarDay today() {
        return new CalendarDay(LocalDate.now());
    }

    /** month is 1 for January. */
    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(LocalDate.of(year, month, day));
    }

    static CalendarDay from(LocalDate date) {
        return new CalendarDay(date);
    }

    public LocalDate getDate() {
        return date;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CalendarDay && date.equals(((CalendarDay) other).date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }
}
