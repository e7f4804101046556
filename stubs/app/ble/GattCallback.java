/*
 * Stand-in for the GATT callback of the door readers' BLE SDK, which no registry serves: the
 * controller whose connection it serves.
 */
package app.ble;

import android.bluetooth.BluetoothGattCallback;

public abstract class GattCallback extends BluetoothGattCallback {
    public BleController target;
}
