/*
 * Stand-in for the result callback of the door readers' BLE SDK, which no registry serves: what
 * the app implements to hear the end of a reader scan (CryptoHelper.startScan) or of a reader
 * command (verifyCard, addDevice). Written from the app's implementations; each overrides the
 * one it listens for.
 */
package app.ble;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public interface ResultCallback {

    /**
     * A command ended. Code 0 is success, and data then holds the reader's settings under the
     * CONFIGURE_DEVICE_* keys; any other code is a failure (see CryptoHelper), with data null.
     */
    default void onResult(int code, Bundle data) {
        Log.w(CryptoHelper.TAG, "command result " + code + " has no handler");
    }

    /**
     * A scan ended: the serial numbers of the readers seen and their signal strengths (Integer,
     * dBm), in the same order. Both are empty when no reader answered.
     */
    default void onListsLoaded(ArrayList devSns, ArrayList rssis) {
        Log.w(CryptoHelper.TAG, "scan result of " + devSns.size() + " readers has no handler");
    }
}
