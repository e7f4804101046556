/*
 * Stand-in for the scan listener of the door gateways' BLE SDK, which no registry serves.
 */
package scan;

import java.util.ArrayList;

public interface ScanListener {

    /** The gateways seen since the scan started. */
    void onDevices(ArrayList<ScannedDevice> devices);
}
