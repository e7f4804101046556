package bluetoothscan;

import android.bluetooth.BluetoothAdapter;

import scanresult.FoundDevice;

/**
 * Classic Bluetooth discovery that keeps the nearest device found (MultiActionReceiver kind 4
 * feeds it the system's discovery broadcasts); listener hears the end of a scan and Bluetooth
 * going off.
 */
public final class DeviceScanner {
    public FoundDevice currentDevice;
    public Listener listener;

    public void startDiscovery() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.startDiscovery();
        }
    }

    public void onDeviceFound(FoundDevice device) {
        if (currentDevice == null || device.distance < currentDevice.distance) {
            currentDevice = device;
        }
    }

    public interface Listener {
        void onScanFinished(FoundDevice nearest);

        void onBluetoothOff();
    }
}
