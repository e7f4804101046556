/*
 * Stand-in for the legacy LE scan controller of the door readers' BLE SDK, which no registry
 * serves: the adapter it scans with and its state (3 once its scan stopped).
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;

public class BleController {
    public int state;
    public BluetoothAdapter adapter;
}
