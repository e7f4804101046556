/*
 * Stand-in for the scanner base of the door gateways' BLE SDK, which no registry serves: holds
 * the listeners that hear of the gateways found. Listeners are registered on handler's thread.
 */
package app.ble.scanner;

import android.os.Handler;
import android.os.Looper;

import app.ble.client.BleClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import scan.ScanListener;
import scan.ScannedDevice;

public abstract class BleScanner implements BleClient {
    /** The main thread, where listeners are added and told. */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    /** By owner, so registering the same owner again replaces its listener. */
    public final LinkedHashMap<Object, ScanListener> listeners = new LinkedHashMap<>();

    public final void addListener(Object owner, ScanListener listener) {
        listeners.put(owner, listener);
    }

    /** Tells every listener, each with its own copy of the list. */
    protected final void deliver(ArrayList<ScannedDevice> devices) {
        for (ScanListener listener : new ArrayList<>(listeners.values())) {
            listener.onDevices(new ArrayList<>(devices));
        }
    }
}
