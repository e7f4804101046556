/*
 * Stand-in for the state of the door readers' BLE SDK, which no registry serves: the status code
 * of its last reader command (0 is success) and the callback the app registered for the results.
 */
package app.ble;

public final class DoorSdk {
    public static int status;
    public static ResultCallback callback;
}
