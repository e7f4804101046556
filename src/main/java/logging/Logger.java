package logging;

import android.util.Log;

/**
 * Log of the BLE door gateway connection layer (ble.gatt), under one tag.
 */
public class Logger {
    static final String TAG = "BleGateway";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void log(String message) {
        Log.v(TAG, message);
    }
}
