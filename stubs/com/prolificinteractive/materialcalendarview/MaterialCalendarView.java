/*
 * Stand-in for com.prolificinteractive.materialcalendarview.MaterialCalendarView of
 * material-calendarview 2.x (dates as org.threeten.bp.LocalDate), which no registry serves (only
 * 1.4.x, pre-AndroidX and on java.util.Calendar): a month grid, Sunday first, with a top bar of
 * arrows and title, one selected date, a date range and day decorators.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * A vertical layout holding the top bar and a days grid, which showMonth() rebuilds from scratch
 * for the current month on every selection, decorator, range commit or month move. Cells before
 * the first day or past the last stay blank, with the offset counted from Sunday: a month starting
 * on a Wednesday has getValue() 3, so offset 3. Each day cell gets the spans of every matching
 * decorator, is activated when it equals selected, and is disabled outside the State range.
 * showMonth(LocalDate) refuses the month already shown, or a month whose first and last days both
 * lie outside the range, and otherwise tells monthListener. commit tells monthListener whether or
 * not the month changed.
 */
public class MaterialCalendarView extends LinearLayout {

    private final LinearLayout topbar;
    private final TextView buttonPast;
    private final TextView title;
    private final TextView buttonFuture;
    private final LinearLayout days;
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final State state = new State();
    private LocalDate month = LocalDate.now().withDayOfMonth(1);
    private CalendarDay selected;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        topbar = new LinearLayout(context);
        buttonPast = arrow(context, "<");
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        buttonFuture = arrow(context, ">");
        topbar.addView(buttonPast);
        topbar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        topbar.addView(buttonFuture);
        addView(topbar);
        days = new LinearLayout(context);
        days.setOrientation(VERTICAL);
        addView(days);
        showMonth();
    }

    private TextView arrow(Context context, String text) {
        TextView arrow = new TextView(context);
        arrow.setText(text);
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == buttonFuture) {
                    goToNext();
                } else {
                    goToPrevious();
                }
            }
        });
        return arrow;
    }

    public View getLeftArrow() {
        return buttonPast;
    }

    public View getRightArrow() {
        return buttonFuture;
    }

    public void setTopbarVisible(boolean visible) {
        topbar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSelectedDate(CalendarDay day) {
        selected = day;
        showMonth();
    }

    /** Shows the month of the day given. */
    public void setCurrentDate(CalendarDay day) {
        showMonth(day.getDate().withDayOfMonth(1));
    }

    public void goToPrevious() {
        showMonth(month.minusMonths(1));
    }

    public void goToNext() {
        showMonth(month.plusMonths(1));
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        showMonth();
    }

    public State state() {
        return state;
    }

    /** Moves to the month given if the range allows it, and tells the month listener. */
    private void showMonth(LocalDate first) {
        if (!state.inRange(first) && !state.inRange(first.plusMonths(1).minusDays(1)) || first.equals(month)) {
            return;
        }
        month = first;
        showMonth();
        if (monthListener != null) {
            monthListener.onMonthChanged(this, CalendarDay.from(month));
        }
    }

    private void showMonth() {
        title.setText(month.format(DateTimeFormatter.ofPattern("MMMM yyyy")));
        days.removeAllViews();
        int offset = month.getDayOfWeek().getValue() % 7;
        int cells = (offset + month.lengthOfMonth() + 6) / 7 * 7;
        LinearLayout row = null;
        for (int cell = 0; cell < cells; cell++) {
            if (cell % 7 == 0) {
                row = new LinearLayout(getContext());
                days.addView(row);
            }
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            LocalDate date = month.plusDays(cell - offset);
            if (cell >= offset && date.getMonthValue() == month.getMonthValue()) {
                bindDay(text, CalendarDay.from(date));
            }
        }
    }

    private void bindDay(TextView text, final CalendarDay day) {
        SpannableString number = new SpannableString(String.valueOf(day.getDate().getDayOfMonth()));
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(day)) {
                DayViewFacade facade = new DayViewFacade();
                decorator.decorate(facade);
                for (Object span : facade.spans) {
                    number.setSpan(span, 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        text.setText(number);
        text.setActivated(day.equals(selected));
        text.setEnabled(state.inRange(day.getDate()));
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = day;
                showMonth();
                if (dateListener != null) {
                    dateListener.onDateSelected(MaterialCalendarView.this, day, true);
                }
            }
        });
    }

    /**
     * The calendar's date range.
     */
    public class State {
        private CalendarDay minimumDate;
        private CalendarDay maximumDate;

        boolean inRange(LocalDate date) {
            return (minimumDate == null || !date.isBefore(minimumDate.getDate()))
                    && (maximumDate == null || !date.isAfter(maximumDate.getDate()));
        }

        public StateBuilder edit() {
            return new StateBuilder(this);
        }
    }

    /**
     * Changes to the date range, applied by commit.
     */
    public class StateBuilder {
        private CalendarDay minimumDate;
        private CalendarDay maximumDate;
        private boolean cacheCurrentPosition = true;

        StateBuilder(State state) {
            minimumDate = state.minimumDate;
            maximumDate = state.maximumDate;
        }

        public StateBuilder setMinimumDate(CalendarDay date) {
            minimumDate = date;
            return this;
        }

        public StateBuilder setMaximumDate(CalendarDay date) {
            maximumDate = date;
            return this;
        }

        /** Without the cached position, the calendar goes back to the selected date's month. */
        public StateBuilder isCacheCalendarPositionEnabled(boolean cache) {
            cacheCurrentPosition = cache;
            return this;
        }

        /** The month grid is rebuilt on the new range and its month shown again, as a change. */
        public void commit() {
            state.minimumDate = minimumDate;
            state.maximumDate = maximumDate;
            if (!cacheCurrentPosition && selected != null) {
                month = selected.getDate().withDayOfMonth(1);
            }
            showMonth();
            if (monthListener != null) {
                monthListener.onMonthChanged(MaterialCalendarView.this, CalendarDay.from(month));
            }
        }
    }
}
