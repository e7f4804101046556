package s0;

import ble.gatt.BleConnection;

import io.reactivex.Observable;

import manager.AttendanceRecord;

import request.BleRequest;

/**
 * Kind 12: the connect step of CallbackHandler.connectDevice (TaggedCallback kind 20 flat-maps
 * through it). The request goes to its gateway's BleConnection, made on first use and kept by the
 * connection manager under the gateway's address. The connection tells the observers of the reply
 * itself (BleConnection.onSuccess, onFailure), so the stream ends here without an item.
 */
public final class u_2 implements io.reactivex.functions.Function {
    public final int kind;
    public final BleRequest request;

    public u_2(int kind, BleRequest request) {
        this.kind = kind;
        this.request = request;
    }

    @Override
    public Object apply(Object input) {
        AttendanceRecord manager = AttendanceRecord.getInstance();
        BleConnection connection = manager.connections.get(request.address);
        if (connection == null) {
            connection = new BleConnection(request.address);
            manager.connections.put(request.address, connection);
        }
        connection.connect(request);
        return Observable.empty();
    }
}
