package app.student;

/**
 * One use of an eKey on a day (table ekey_record).
 */
public final class EkeyRecord {
    public String time;
    public String room;
    public int unlockStatus;
}
