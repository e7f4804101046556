/*
 * Stand-in for the scan result of the door gateways' BLE SDK, which no registry serves: one
 * device seen by the LE scan.
 */
package scan;

public final class ScannedDevice {
    /** The advertised name, or null. */
    public final String name;
    public final String address;
    /** Signal strength in dBm of the latest advertisement. */
    public int rssi;

    public ScannedDevice(String name, String address, int rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }
}
