/*
 * Stand-in for com.fourmob.datetimepicker.date.TextViewWithCircularIndicator of flavienlaurent's
 * DateTimePicker (the served 0.0.2 is pre-AndroidX): a year row that circles the selected year.
 */
package com.fourmob.datetimepicker.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * When drawIndicator(true) is set, onDraw first fills a circle in the text colour at alpha 60,
 * spanning the shorter side, under the text.
 */
public class TextViewWithCircularIndicator extends TextView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawCircle;

    public TextViewWithCircularIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAlpha(60);
    }

    public void drawIndicator(boolean drawCircle) {
        this.drawCircle = drawCircle;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (drawCircle) {
            circlePaint.setColor(getCurrentTextColor());
            circlePaint.setAlpha(60);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, circlePaint);
        }
        super.onDraw(canvas);
    }
}
