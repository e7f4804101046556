package manager;

import com.vians.ble.connect.inter.CommunicationObserver;

import request.BleRequest;

/**
 * Tells the observers that a request starts (two-argument form: onCommunicationStart with the
 * command and the gateway address) or that its connection ended (three-argument form: a() when
 * still connected, d() when closed). Posted to the manager's handler.
 */
public final class RequestNotifier implements Runnable {
    public final AttendanceRecord manager;
    public final BleRequest request;
    public final boolean ending;
    public final boolean connected;

    public RequestNotifier(AttendanceRecord manager, BleRequest request) {
        this.manager = manager;
        this.request = request;
        this.ending = false;
        this.connected = true;
    }

    public RequestNotifier(AttendanceRecord manager, BleRequest request, boolean connected) {
        this.manager = manager;
        this.request = request;
        this.ending = true;
        this.connected = connected;
    }

    @Override
    public void run() {
        for (CommunicationObserver observer : manager.observersOf(request)) {
            if (!ending) {
                observer.onCommunicationStart(request.command, request.address);
            } else if (connected) {
                observer.a();
            } else {
                observer.d();
            }
        }
    }
}
