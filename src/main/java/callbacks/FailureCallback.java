package callbacks;

import com.vians.ble.connect.inter.CommunicationObserver;

import manager.AttendanceRecord;

import request.BleRequest;

/**
 * Tells the observers that a request failed for good: c(request id, command, "error code N").
 * Posted to the manager's handler; kind 2 is the connection's final failure.
 */
public final class FailureCallback implements Runnable {
    public final AttendanceRecord manager;
    public final BleRequest request;
    public final int code;
    public final int kind;

    public FailureCallback(AttendanceRecord manager, BleRequest request, int code, int kind) {
        this.manager = manager;
        this.request = request;
        this.code = code;
        this.kind = kind;
    }

    @Override
    public void run() {
        for (CommunicationObserver observer : manager.observersOf(request)) {
            observer.c(request.uuid, request.command, "error code " + code);
        }
    }
}
