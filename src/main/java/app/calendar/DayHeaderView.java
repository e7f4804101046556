/*
 * Draws one weekday heading: a background fill, then the localized short weekday name centred.
 * paint and rect must be assigned before drawing, and setData changes the day and redraws.
 */
package app.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.payment.DbHelper;

import java.text.DateFormatSymbols;

/**
 * The weekday name over one column of the month grid; dayOfWeek is a Calendar DAY_OF_WEEK value
 * (1 Sunday to 7 Saturday).
 */
public class DayHeaderView extends View {
    public Paint paint;
    public RectF rect;
    public int dayOfWeek;
    public int backgroundColor;
    public int textColor;
    public int textSize;
    public DbHelper dbHelper;

    public DayHeaderView(Context context) {
        super(context);
    }

    public void setData(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawRect(rect, paint);
        // An unset or out-of-range day draws only the background.
        if (dayOfWeek < 1 || dayOfWeek > 7) {
            return;
        }
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        // getShortWeekdays() is indexed by Calendar day numbers, with index 0 empty, which matches
        // the 1–7 range checked above. It uses the default locale.
        String name = new DateFormatSymbols().getShortWeekdays()[dayOfWeek];
        // A baseline of (height + textSize) / 2 roughly centres the text; for example, a height of
        // 40 with textSize 20 gives a baseline of 30.
        canvas.drawText(name, getWidth() / 2f, (getHeight() + textSize) / 2f, paint);
    }
}
