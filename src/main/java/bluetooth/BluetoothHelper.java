package bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;

/**
 * Turns Bluetooth on without asking, for eKey Bluetooth mode 1. enable() only starts the switch;
 * the adapter's STATE_ON broadcast tells when it is ready.
 */
public final class BluetoothHelper {

    @SuppressLint("MissingPermission")
    public static void enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Devices without Bluetooth have no adapter.
        if (adapter != null && !adapter.isEnabled()) {
            adapter.enable();
        }
    }
}
