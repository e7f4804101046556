package app.student;

import java.sql.Timestamp;

/**
 * One school calendar event (a date_event row or an item of GetSchoolEventForApp). eventType is
 * PH, SH, SE, AE or GE ("NULL" marks the placeholder row of an empty list).
 */
public final class CalendarEvent {
    public int eventId;
    public int appStudentId;
    public String eventType;
    public Timestamp date;
    public String title;
    public String description;
    public String venue;
    public String nature;
    public String association;
    public String eventStartTime;
    public String eventEndTime;
    public String email;
    public String contactNo;
    public String website;
    public String sportType;

    public CalendarEvent(int eventId, int appStudentId, String eventType, Timestamp date, String title, String description, String venue, String nature,
            String association, String eventStartTime, String eventEndTime, String email, String contactNo, String website, String sportType) {
        this.eventId = eventId;
        this.appStudentId = appStudentId;
        this.eventType = eventType;
        this.date = date;
        this.title = title;
        this.description = description;
        this.venue = venue;
        this.nature = nature;
        this.association = association;
        this.eventStartTime = eventStartTime;
        this.eventEndTime = eventEndTime;
        this.email = email;
        this.contactNo = contactNo;
        this.website = website;
        this.sportType = sportType;
    }
}
