/*
 * Colors a single calendar day's text. shouldDecorate matches on the year, month and day of
 * selectedDate, and decorate adds a foreground color span taken from the activity's resources.
 */
package app.lessons;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import android.text.style.ForegroundColorSpan;

import androidx.fragment.app.FragmentActivity;

import org.threeten.bp.LocalDate;

public final class SelectedDayDecorator implements DayViewDecorator {
    public CalendarDay selectedDate;
    public FragmentActivity activity;

    @Override
    public void decorate(DayViewFacade params) {
        ForegroundColorSpan span = new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(this.activity, 2131099915));
        params.addSpan(span);
    }

    @Override
    public boolean shouldDecorate(CalendarDay params) {
        // selectedDate and activity must both be set before the calendar asks, since both are read
        // without null checks.
        LocalDate date = params.getDate();
        return date.getYear() == this.selectedDate.getDate().getYear() && date.getMonthValue() == this.selectedDate.getDate().getMonthValue() && date.getDayOfMonth() == this.selectedDate.getDate().getDayOfMonth();
    }
}
