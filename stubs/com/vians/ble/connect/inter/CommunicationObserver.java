/*
 * Stand-in for com.vians.ble.connect.inter.CommunicationObserver of the door readers' BLE SDK,
 * which no registry serves. The SDK's own (shrunk) method names are kept as the code calls them.
 */
package com.vians.ble.connect.inter;

/**
 * Told of the steps of one exchange with a reader.
 */
public interface CommunicationObserver {

    void a();

    /** A result arrived; type names the request it answers. */
    void b(Object result, String type);

    /** The exchange failed. */
    void c(String type, int operation, String label);

    void d();

    /** Whether this observer takes events of the given type. */
    boolean e(int type);

    void onCommunicationStart(int type, String label);
}
