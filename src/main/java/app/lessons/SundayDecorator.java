/*
 * Colors the text of every Sunday in the calendar, using a color resource read through the owning
 * fragment's context.
 */
package app.lessons;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import android.text.style.ForegroundColorSpan;

import java.util.Calendar;

public final class SundayDecorator implements DayViewDecorator {
    public final AttendanceFragment fragment;

    public SundayDecorator(AttendanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void decorate(DayViewFacade params) {
        ForegroundColorSpan span = new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(this.fragment.getContext(), 2131099914));
        params.addSpan(span);
    }

    @Override
    public boolean shouldDecorate(CalendarDay params) {
        // The day is copied into a java.util.Calendar. Fields 5, 2 and 1 are DAY_OF_MONTH, MONTH
        // (zero-based, hence minus 1) and YEAR, and a DAY_OF_WEEK value of 1 is Calendar.SUNDAY.
        Calendar calendar = Calendar.getInstance();
        calendar.set(5, params.getDate().getDayOfMonth());
        calendar.set(2, params.getDate().getMonthValue() - 1);
        calendar.set(1, params.getDate().getYear());
        return calendar.get(7) == 1;
    }
}
