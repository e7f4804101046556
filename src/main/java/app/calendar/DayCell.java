/*
 * A hand-drawn day cell whose look depends entirely on public fields that the grid sets. paint and
 * rect are never created here and must be assigned before the first draw. Touch handling toggles
 * pressed for feedback, and a completed press hands the cell to the f_2 listener.
 */
package app.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * One day of the month grid, drawn by hand: the day number, the cycle day note under it, and a
 * dot for each kind of event on that day. markers holds six flags: 0 today, 1 public holiday (or
 * Sunday), 2 school holiday, 3 school event, 4 activity, 5 group event. A tap is handed to the
 * item click listener.
 */
public class DayCell extends View {
    public Bitmap image;
    public Paint paint;
    public RectF rect;
    public String dayText;
    public int year;
    public int month;
    public int day;
    public boolean selected;
    public boolean inCurrentMonth;
    public boolean pressed;
    public boolean highlighted;
    public String dayNote;
    public int status;
    public int textColor;
    public int otherMonthTextColor;
    public int todayColor;
    public int todayTextColor;
    public int publicHolidayColor;
    public int schoolHolidayColor;
    public int schoolEventColor;
    public int activityEventColor;
    public int groupEventColor;
    public int borderColor;
    public int selectedColor;
    public int textSize;
    public int noteTextSize;
    public ArrayList<Boolean> markers;
    public f_2 itemClick;

    public DayCell(Context context) {
        super(context);
    }

    public void setItemClick(f_2 itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * A missing or short list counts as unmarked; with three markers, marked(4) is false instead
     * of throwing.
     */
    public boolean marked(int index) {
        return markers != null && markers.size() > index && markers.get(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on the down event is what makes the view receive the later up or cancel
        // events.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
            invalidate();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            pressed = false;
            invalidate();
            if (itemClick != null) {
                itemClick.a(this);
            }
            return true;
        }
        // A cancelled gesture only clears the highlight and fires no click.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            pressed = false;
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Filling the whole cell with borderColor and then insetting by one pixel leaves a
        // one-pixel border around the background.
        rect.set(0, 0, getWidth(), getHeight());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(borderColor);
        canvas.drawRect(rect, paint);
        rect.inset(1, 1);
        // Background priority: selected or pressed first, then today, else white.
        paint.setColor(selected || pressed ? selectedColor : marked(0) ? todayColor : 0xFFFFFFFF);
        canvas.drawRect(rect, paint);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        // Days outside the month keep their grey colour even when they are today or a holiday.
        if (!inCurrentMonth) {
            paint.setColor(otherMonthTextColor);
        } else if (marked(0)) {
            paint.setColor(todayTextColor);
        } else if (marked(1)) {
            paint.setColor(publicHolidayColor);
        } else {
            paint.setColor(textColor);
        }
        // The baseline sits at mid-height, so the number is drawn just above the centre and the
        // note fits below it, noteTextSize + 2 lower.
        canvas.drawText(dayText, getWidth() / 2f, getHeight() / 2f, paint);
        if (dayNote != null && !dayNote.isEmpty()) {
            paint.setTextSize(noteTextSize);
            canvas.drawText(dayNote, getWidth() / 2f, getHeight() / 2f + noteTextSize + 2, paint);
        }
        // Colour i belongs to marker i + 2, so markers 0 and 1 never draw a dot.
        int[] colors = {schoolHolidayColor, schoolEventColor, activityEventColor, groupEventColor};
        // Dots are packed left, and only marked kinds take a place. For a width of 96, the radius
        // is 4, the first centre is at x = 8 and each next centre is 12 further right; all sit at
        // height − 8.
        float radius = getWidth() / 24f;
        float x = radius * 2;
        for (int i = 0; i < colors.length; i++) {
            if (marked(i + 2)) {
                paint.setColor(colors[i]);
                canvas.drawCircle(x, getHeight() - radius * 2, radius, paint);
                x += radius * 3;
            }
        }
    }
}
