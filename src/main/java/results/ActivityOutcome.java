package results;

import request.BleRequest;

/**
 * A BLE gateway connection's reply to a request: the request and the parsed result that the
 * request's observers are given (manager.AttendanceRecord.handleOutcome).
 */
public final class ActivityOutcome {
    public final BleRequest request;
    public final Object result;

    public ActivityOutcome(BleRequest request, Object result) {
        this.request = request;
        this.result = result;
    }
}
