package manager;

import android.os.Handler;
import android.os.Looper;

import ble.gatt.BleConnection;

import com.vians.ble.connect.inter.CommunicationObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import request.BleRequest;

/**
 * The BLE door gateway connection manager: one BleConnection per gateway address, and the
 * observers told of each exchange on the main thread (handler). The observer list is guarded by
 * the class lock, as CallbackHandler does.
 */
public final class AttendanceRecord {
    private static AttendanceRecord instance;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList<WeakReference<CommunicationObserver>> observers = new ArrayList<>();
    public final HashMap<String, BleConnection> connections = new HashMap<>();
    /** The running connect subscription of CallbackHandler.connectDevice, disposed by the next one. */
    public Object connectDisposable;
    /** Ids of exchanges whose open-door record is still to be uploaded. */
    public final ArrayList<String> pendingLogUuids = new ArrayList<>();

    public static synchronized AttendanceRecord getInstance() {
        if (instance == null) {
            instance = new AttendanceRecord();
        }
        return instance;
    }

    /**
     * A gateway connection's reply (CallbackHandler.connectDevice's stream, MultiTypeCallback kind
     * 21): its observers are told on the main thread (SslErrorState kind 21).
     */
    public void handleOutcome(results.ActivityOutcome outcome) {
        handler.post(new ssl.SslErrorState(this, outcome.request, outcome.result, 21));
    }

    public void addObserver(CommunicationObserver observer) {
        synchronized (AttendanceRecord.class) {
            observers.add(new WeakReference<>(observer));
        }
    }

    public synchronized void addPendingLogUuid(String uuid) {
        if (!pendingLogUuids.contains(uuid)) {
            pendingLogUuids.add(uuid);
        }
    }

    /** Drops the gateway's connection and releases its GATT. */
    public void remove(String address) {
        BleConnection connection = connections.remove(address);
        if (connection != null) {
            connection.disconnect();
        }
    }

    /** The live observers that take events of this request's command (all of them without one). */
    public ArrayList<CommunicationObserver> observersOf(BleRequest request) {
        ArrayList<CommunicationObserver> live = new ArrayList<>();
        synchronized (AttendanceRecord.class) {
            for (WeakReference<CommunicationObserver> reference : observers) {
                CommunicationObserver observer = reference.get();
                if (observer != null && (request == null || observer.e(request.command))) {
                    live.add(observer);
                }
            }
        }
        return live;
    }
}
