package app.model;

/**
 * Today's attendance row as Home's panel shows it: arrival and leave time and status, each as
 * stored (text). kind and flag are the values its maker gives (Home: 1 and false).
 */
public final class AttendanceRecord {
    public final int kind;
    public final boolean flag;
    public Object arrivalTime;
    public Object leaveTime;
    public Object arriveStatus;
    public Object leaveStatus;

    public AttendanceRecord(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
