/*
 * Stand-in for com.prolificinteractive.materialcalendarview.DayViewDecorator of material-calendarview 2.x
 * (dates as org.threeten.bp.LocalDate), which no registry serves (only 1.4.x, pre-AndroidX and
 * on java.util.Calendar).
 */
package com.prolificinteractive.materialcalendarview;

/**
 * Decorates the days it chooses.
 */
public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
