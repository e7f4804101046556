/*
 * Stand-in for the legacy LE scan callback of the door readers' BLE SDK, which no registry serves:
 * whether its scan runs and the controller that started it.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;

public abstract class BleScanCallback implements BluetoothAdapter.LeScanCallback {
    public boolean scanning;
    public BleController controller;
}
