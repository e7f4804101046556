package app.calendar;

/**
 * Told when a day cell of the month grid is tapped.
 */
public interface f_2 {
    void a(DayCell cell);
}
