package app.lessons;

import U7.b_2;
import U7.i_2;
import U7.j_2;

import android.text.style.ForegroundColorSpan;

import androidx.fragment.app.E_2;

import java.util.LinkedList;

import u9.g_2;

/**
 * Colours the single day whose year, month and day all equal selectedDate's, compared field by
 * field.
 */
public final class SelectedDayDecorator implements i_2 {
    public b_2 selectedDate;
    public E_2 activity;

    @Override
    public void a(A6.c_2 params) {
        // As in SundayDecorator, the span is added and params.b is set only when the span list
        // exists.
        ForegroundColorSpan span = new ForegroundColorSpan(D.b_2.a(this.activity, 2131099915));
        LinkedList spans = (LinkedList)params.c;
        if(spans != null) {
            spans.add(new j_2(span));
            params.b = true;
        }
    }

    @Override
    public boolean b(b_2 params) {
        g_2 date = params.a;
        return date.a == this.selectedDate.a.a && date.b == this.selectedDate.a.b && date.c == this.selectedDate.a.c;
    }
}
