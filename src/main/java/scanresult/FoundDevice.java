package scanresult;

import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth device seen by a scan, with its estimated distance (from the signal strength).
 */
public final class FoundDevice {
    public final double distance;
    public final BluetoothDevice device;

    private FoundDevice(double distance, BluetoothDevice device) {
        this.distance = distance;
        this.device = device;
    }

    public static FoundDevice of(double distance, BluetoothDevice device) {
        return new FoundDevice(distance, device);
    }
}
