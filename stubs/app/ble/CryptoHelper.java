/*
 * Stand-in for the reader class of the door readers' BLE SDK, which no registry serves. It does
 * the Bluetooth part on Android's own API: an LE scan for readers, and a GATT connection to the
 * reader a command is for. The readers' command protocol is not known here, so no reader ever
 * answers a command: each one ends, after the connection attempt, with ERROR_NO_ANSWER or
 * ERROR_DISCONNECTED, which is the path the app takes when the reader is out of reach.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

public class CryptoHelper {
    static final String TAG = "ReaderSdk";
    /** Bluetooth is missing or off. */
    public static final int ERROR_BLUETOOTH_OFF = -101;
    /** A serial number, MAC address or key is missing or malformed. */
    public static final int ERROR_BAD_ARGUMENT = -102;
    /** Another scan or command is still running. */
    public static final int ERROR_BUSY = -103;
    /** The reader did not answer within COMMAND_MILLIS. */
    public static final int ERROR_NO_ANSWER = -104;
    /** The connection to the reader dropped before an answer. */
    public static final int ERROR_DISCONNECTED = -105;
    static final long SCAN_MILLIS = 3000L;
    static final long COMMAND_MILLIS = 8000L;

    public static CryptoHelper instance;
    /** Set by the screen that uses the reader; the GATT connection is made with it. */
    public Context context;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean scanning;
    private BluetoothGatt gatt;
    private DeviceCommand command;
    private Runnable commandTimeout;

    /**
     * Scans SCAN_MILLIS for readers; each advertises its serial number as its device name. The
     * result goes to callback.onListsLoaded on the main thread. Returns 0 when the scan started,
     * otherwise an ERROR_ code and nothing is reported.
     */
    public int startScan(final ResultCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            return ERROR_BLUETOOTH_OFF;
        }
        if (scanning) {
            return ERROR_BUSY;
        }
        final BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        final ArrayList<String> devSns = new ArrayList<>();
        final ArrayList<Integer> rssis = new ArrayList<>();
        final ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                String sn = result.getDevice().getName();
                if (sn != null && !sn.isEmpty() && !devSns.contains(sn)) {
                    devSns.add(sn);
                    rssis.add(result.getRssi());
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                Log.w(TAG, "scan failed " + errorCode);
            }
        };
        scanning = true;
        scanner.startScan(scanCallback);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanner.stopScan(scanCallback);
                scanning = false;
                callback.onListsLoaded(devSns, rssis);
            }
        }, SCAN_MILLIS);
        return 0;
    }

    /** Opens the door of the reader devSn/devMac with the key eKey. Returns 0 when sent. */
    public int verifyCard(String devSn, String devMac, int devType, String eKey, ResultCallback callback) {
        return sendCommand("verifyCard", devSn, devMac, eKey, callback);
    }

    /** Reads the reader's settings (relay, open delay, Wiegand, battery) with the key eKey. */
    public int addDevice(String devSn, String devMac, int devType, String eKey, ResultCallback callback) {
        return sendCommand("addDevice", devSn, devMac, eKey, callback);
    }

    private int sendCommand(String name, String devSn, String devMac, String eKey, ResultCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return ERROR_BLUETOOTH_OFF;
        }
        String address = toAddress(devMac);
        if (devSn == null || eKey == null || address == null || context == null) {
            return ERROR_BAD_ARGUMENT;
        }
        if (gatt != null) {
            return ERROR_BUSY;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        command = new DeviceCommand(name, callback);
        BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            finish(ERROR_DISCONNECTED);
                        }
                    });
                }
            }
        };
        gatt = Build.VERSION.SDK_INT >= 23
                ? device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
                : device.connectGatt(context, false, gattCallback);
        commandTimeout = new Runnable() {
            @Override
            public void run() {
                finish(ERROR_NO_ANSWER);
            }
        };
        handler.postDelayed(commandTimeout, COMMAND_MILLIS);
        return 0;
    }

    /** Ends the running command once: closes the connection and reports the code. */
    private void finish(int code) {
        if (gatt == null) {
            return;
        }
        handler.removeCallbacks(commandTimeout);
        gatt.disconnect();
        gatt.close();
        gatt = null;
        Log.d(TAG, command.name + " ended with " + code);
        command.deliverResult(code, null);
        command = null;
    }

    /** "AABBCCDDEEFF", "aa:bb:..." or "AA-BB-..." as "AA:BB:CC:DD:EE:FF"; null if not a MAC. */
    static String toAddress(String mac) {
        if (mac == null) {
            return null;
        }
        String hex = mac.replace(":", "").replace("-", "").toUpperCase();
        if (!hex.matches("[0-9A-F]{12}")) {
            return null;
        }
        StringBuilder address = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                address.append(':');
            }
            address.append(hex, i, i + 2);
        }
        return address.toString();
    }
}
