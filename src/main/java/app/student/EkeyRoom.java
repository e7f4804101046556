package app.student;

import java.util.ArrayList;

/**
 * A room the student's eKey opens, with its access periods (EkeyPeriodSlot), from GetEKeyPeriod
 * or the ekey_period table.
 */
public final class EkeyRoom {
    public String roomName;
    public String location;
    public ArrayList slots = new ArrayList();

    public EkeyRoom() {
    }

    public EkeyRoom(String roomName, String location) {
        this.roomName = roomName;
        this.location = location;
    }
}
