package app.student;

/**
 * One school day of a student's eAttendance (an eattendance row): the AM and PM session status
 * codes, their time text (arrival time, or a word such as "absent") and late minutes, and the
 * month's totals, which every day of the month carries.
 */
public final class AttendanceRecord {
    public int studentId;
    public int year;
    public int month;
    public int day;
    public int amStatus;
    public int pmStatus;
    public int leaveStatus;
    public String amTimeString;
    public String pmTimeString;
    public int amLateMinutes;
    public int pmLateMinutes;
    public float lateCount;
    public float outingCount;
    public float earlyLeaveCount;
    public float absentCount;
    public float presentCount;

    public AttendanceRecord() {
    }

    public AttendanceRecord(int studentId, int year, int month, int day, int amStatus, int pmStatus, int leaveStatus, String amTimeString,
            String pmTimeString, int amLateMinutes, int pmLateMinutes, float lateCount, float outingCount, float earlyLeaveCount,
            float absentCount, float presentCount) {
        this.studentId = studentId;
        this.year = year;
        this.month = month;
        this.day = day;
        this.amStatus = amStatus;
        this.pmStatus = pmStatus;
        this.leaveStatus = leaveStatus;
        this.amTimeString = amTimeString;
        this.pmTimeString = pmTimeString;
        this.amLateMinutes = amLateMinutes;
        this.pmLateMinutes = pmLateMinutes;
        this.lateCount = lateCount;
        this.outingCount = outingCount;
        this.earlyLeaveCount = earlyLeaveCount;
        this.absentCount = absentCount;
        this.presentCount = presentCount;
    }
}
