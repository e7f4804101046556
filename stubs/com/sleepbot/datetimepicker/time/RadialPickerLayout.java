/*
 * Stand-in for com.sleepbot.datetimepicker.time.RadialPickerLayout of flavienlaurent's
 * DateTimePicker (the served 0.0.2 is pre-AndroidX): the time picker's face, here Android's own
 * TimePicker, ticking under the finger when vibration is on.
 */
package com.sleepbot.datetimepicker.time;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.widget.FrameLayout;
import android.widget.TimePicker;

public class RadialPickerLayout extends FrameLayout implements TimePicker.OnTimeChangedListener {

    final TimePicker timePicker;
    private boolean vibrate = true;

    RadialPickerLayout(Context context, int hourOfDay, int minute, boolean is24HourMode) {
        super(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(is24HourMode);
        timePicker.setHour(hourOfDay);
        timePicker.setMinute(minute);
        timePicker.setOnTimeChangedListener(this);
        addView(timePicker);
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        if (vibrate) {
            performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
        }
    }
}
