/*
 * Stand-in for the scan service of the door gateways' BLE SDK, which no registry serves: an LE
 * scan on Android's BluetoothLeScanner that collects the devices seen, reported to the
 * listeners by trigger(). The GATT side of the SDK is the app's ble.gatt package.
 */
package service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.util.Log;

import app.ble.scanner.BleController;
import app.ble.scanner.BleScanner;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import monitor.TraceMonitor;
import scan.ScannedDevice;

public final class BleService extends BleScanner implements BleController, TraceMonitor {
    /** Whether the scan runs; the connection layer starts it when it is not running. */
    public boolean started;
    public final Context context;

    /** By address, in the order first seen. */
    private final LinkedHashMap<String, ScannedDevice> devices = new LinkedHashMap<>();
    private BluetoothLeScanner scanner;
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String address = result.getDevice().getAddress();
            ScannedDevice device = devices.get(address);
            if (device == null) {
                devices.put(address, new ScannedDevice(result.getDevice().getName(), address, result.getRssi()));
            } else {
                device.rssi = result.getRssi();
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.w("GatewaySdk", "scan failed " + errorCode);
        }
    };

    public BleService(Context context) {
        this.context = context;
    }

    /** Starts a new scan with an empty device list; does nothing with Bluetooth off. */
    @Override
    public void start() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            return;
        }
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        devices.clear();
        scanner = adapter.getBluetoothLeScanner();
        scanner.startScan(scanCallback);
        started = true;
    }

    @Override
    public void stop() {
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            scanner = null;
        }
        started = false;
    }

    @Override
    public void trigger() {
        deliver(new ArrayList<>(devices.values()));
    }
}
