package app.student;

/**
 * An eKey of a door reader (table ekey): the reader's serial and address and the key to open it.
 */
public final class EKeyItem {
    public String devSn;
    public String devMac;
    public int devType;
    public String eKey;
    public String room;
    public String time;
    public int keyStatus;
    public int keyModel;
    public String devMacAddress;
    public int priority;

    public EKeyItem(String devSn, String devMac, int devType, String eKey, String room, String time, int keyStatus,
                    int keyModel, String devMacAddress, int priority) {
        this.devSn = devSn;
        this.devMac = devMac;
        this.devType = devType;
        this.eKey = eKey;
        this.room = room;
        this.time = time;
        this.keyStatus = keyStatus;
        this.keyModel = keyModel;
        this.devMacAddress = devMacAddress;
        this.priority = priority;
    }
}
