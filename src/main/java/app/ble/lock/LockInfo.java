package app.ble.lock;

/**
 * A door gateway found by a scan: macAddress is the gateway's own Bluetooth address, macs the
 * text listing the MAC addresses of the locks it serves (a key matches when its devMac appears in
 * it).
 */
public final class LockInfo {
    public final String macAddress;
    public final String macs;

    public LockInfo(String macAddress, String macs) {
        this.macAddress = macAddress;
        this.macs = macs;
    }
}
