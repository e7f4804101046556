package app.student;

import java.util.ArrayList;

/**
 * The eKey uses of one day: read back with the day's records, or one use to store (time, room,
 * unlockStatus).
 */
public final class EkeyRecordDay {
    public int year;
    public int month;
    public int date;
    public String time;
    public String room;
    public int unlockStatus;
    public ArrayList records = new ArrayList();
}
