package app.student;

/**
 * One lesson of a day with the student's attendance (a lesson_attendance row): status is the
 * duty status code, statusName its text, reason the reason given.
 */
public final class LessonAttendance {
    public int lessonNum;
    public int status;
    public String statusName;
    public String subjectEn;
    public String subjectZh;
    public String date;
    public String time;
    public String locationZh;
    public String locationEn;
    public String reason;

    public LessonAttendance(int lessonNum, int status, String statusName, String subjectEn, String subjectZh, String date, String time,
            String locationZh, String locationEn, String reason) {
        this.lessonNum = lessonNum;
        this.status = status;
        this.statusName = statusName;
        this.subjectEn = subjectEn;
        this.subjectZh = subjectZh;
        this.date = date;
        this.time = time;
        this.locationZh = locationZh;
        this.locationEn = locationEn;
        this.reason = reason;
    }
}
