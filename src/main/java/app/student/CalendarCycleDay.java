package app.student;

import java.sql.Timestamp;

/**
 * The school cycle day of one date (a date_cycleday row), such as "A" or "Day 3".
 */
public final class CalendarCycleDay {
    public Timestamp date;
    public String cycleDay;
    public int appStudentId;

    public CalendarCycleDay(Timestamp date, String cycleDay, int appStudentId) {
        this.date = date;
        this.cycleDay = cycleDay;
        this.appStudentId = appStudentId;
    }
}
