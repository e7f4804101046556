/*
 * Stand-in for com.fourmob.datetimepicker.date.SimpleMonthView of flavienlaurent's
 * DateTimePicker (the served 0.0.2 is pre-AndroidX): draws one month as rows of day numbers, the
 * selected day circled, and reports the day tapped.
 */
package com.fourmob.datetimepicker.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.HashMap;

/**
 * setMonthParams moves calendar to the first of the month and sizes the grid from offset(), the
 * count of blank cells before that day, which onDraw and onTouchEvent share to map days to cells
 * and back. For example, weeks starting on Sunday with the first on a Wednesday give offset (4 - 1
 * + 7) % 7 = 3, and 31 days then need (3 + 31 + 6) / 7 = 5 rows. Only an ACTION_UP on a real day
 * reaches the listener.
 */
public class SimpleMonthView extends View {

    /**
     * Told the day tapped.
     */
    public interface OnDayClickListener {
        void onDayClick(SimpleMonthView view, SimpleMonthAdapter.CalendarDay day);
    }

    private static final int DEFAULT_NUM_ROWS = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Calendar calendar = Calendar.getInstance();
    private OnDayClickListener listener;
    private int numRows = DEFAULT_NUM_ROWS;
    private int year;
    private int month;
    private int selectedDay = -1;
    private int weekStart = Calendar.SUNDAY;

    public SimpleMonthView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    /** Takes "year", "month" (0 for January), "selected_day" (-1 for none) and "week_start". */
    public void setMonthParams(HashMap<String, Integer> params) {
        setTag(params);
        year = params.get("year");
        month = params.get("month");
        selectedDay = params.containsKey("selected_day") ? params.get("selected_day") : -1;
        weekStart = params.containsKey("week_start") ? params.get("week_start") : calendar.getFirstDayOfWeek();
        calendar.set(year, month, 1);
        numRows = (offset() + calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
    }

    public void reuse() {
        numRows = DEFAULT_NUM_ROWS;
        requestLayout();
    }

    /** Empty cells before the first of the month. */
    private int offset() {
        return (calendar.get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rowHeight = (int) (paint.getTextSize() * 3);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowHeight * numRows);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float rowHeight = getHeight() / (float) numRows;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            int cell = offset() + day - 1;
            float x = cellWidth * (cell % 7 + 0.5f);
            float y = rowHeight * (cell / 7 + 0.5f);
            if (day == selectedDay) {
                paint.setAlpha(60);
                canvas.drawCircle(x, y, Math.min(cellWidth, rowHeight) / 2f, paint);
                paint.setAlpha(255);
            }
            canvas.drawText(String.valueOf(day), x, y - (paint.descent() + paint.ascent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || getWidth() == 0 || getHeight() == 0) {
            return true;
        }
        int column = (int) (event.getX() * 7 / getWidth());
        int row = (int) (event.getY() * numRows / getHeight());
        int day = row * 7 + column - offset() + 1;
        if (listener != null && day >= 1 && day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            listener.onDayClick(this, new SimpleMonthAdapter.CalendarDay(year, month, day));
        }
        return true;
    }
}
