package ssl;

import com.vians.ble.connect.inter.CommunicationObserver;

import manager.AttendanceRecord;

import request.BleRequest;

/**
 * Tells the observers of a request's parsed reply: b(result, request id). Posted to the
 * manager's handler; kind 21 is a reply of the gateway connection.
 */
public final class SslErrorState implements Runnable {
    public final AttendanceRecord manager;
    public final BleRequest request;
    public final Object result;
    public final int kind;

    public SslErrorState(AttendanceRecord manager, BleRequest request, Object result, int kind) {
        this.manager = manager;
        this.request = request;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        for (CommunicationObserver observer : manager.observersOf(request)) {
            observer.b(result, request.uuid);
        }
    }
}
