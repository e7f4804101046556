package app.lessons;

import U7.b_2;
import U7.i_2;
import U7.j_2;

import android.text.style.ForegroundColorSpan;

import java.util.Calendar;
import java.util.LinkedList;

/**
 * Colours every calendar day that falls on a Sunday.
 */
public final class SundayDecorator implements i_2 {
    public final AttendanceFragment fragment;

    public SundayDecorator(AttendanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(A6.c_2 params) {
        // The span is added, and params.b is set, only when the span list exists.
        ForegroundColorSpan span = new ForegroundColorSpan(D.b_2.a(this.fragment.getContext(), 2131099914));
        LinkedList spans = (LinkedList)params.c;
        if(spans != null) {
            spans.add(new j_2(span));
            params.b = true;
        }
    }

    @Override
    public boolean b(b_2 params) {
        Calendar calendar = Calendar.getInstance();
        // The Calendar field numbers are 5 DAY_OF_MONTH, 2 MONTH (zero-based, hence the -1) and 1
        // YEAR. Day 7 is DAY_OF_WEEK, where 1 means SUNDAY.
        calendar.set(5, ((int)params.a.c));
        calendar.set(2, ((int)params.a.b) - 1);
        calendar.set(1, ((int)params.a.a));
        return calendar.get(7) == 1;
    }
}
