/*
 * Delayed action that BleConnection schedules. It ignores the emitted timer value: kind 0 reruns
 * connect with the parked request after a teardown, and any other kind restarts the link for the
 * current request.
 */
package ble.gatt;

import logging.Logger;

/**
 * Scheduled connection action: kind 0 connects with the pending request, any other kind retries the connection.
 */
public final class ConnectAction implements io.reactivex.functions.Consumer {
    public final int kind;
    public final BleConnection connection;

    public ConnectAction(BleConnection connection, int i) {
        this.kind = i;
        this.connection = connection;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                BleConnection bleConnection = this.connection;
                // Passing pendingRequest itself is what lets connect accept it while the closing
                // flag is still set.
                bleConnection.connect(bleConnection.pendingRequest);
                return;
            default:
                Logger.info("retryConnect 11");
                this.connection.startConnect(true);
                return;
        }
    }
}
