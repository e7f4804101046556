/*
 * Stand-in for the scan controller of the door gateways' BLE SDK, which no registry serves.
 */
package app.ble.scanner;

public interface BleController {

    /** Starts the LE scan for gateways. */
    void start();

    /** Stops it. */
    void stop();
}
