/*
 * Stand-in for com.prolificinteractive.materialcalendarview.DayViewFacade of material-calendarview 2.x
 * (dates as org.threeten.bp.LocalDate), which no registry serves (only 1.4.x, pre-AndroidX and
 * on java.util.Calendar).
 */
package com.prolificinteractive.materialcalendarview;

import java.util.ArrayList;
import java.util.List;

/**
 * What a decorator sets on a day: spans over its number.
 */
public final class DayViewFacade {

    final List<Object> spans = new ArrayList<>();

    public void addSpan(Object span) {
        spans.add(span);
    }
}
