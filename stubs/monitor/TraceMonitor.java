/*
 * Stand-in for the monitor part of the door gateways' BLE SDK, which no registry serves.
 */
package monitor;

public interface TraceMonitor {

    /** Reports the devices found so far to the scan listeners. */
    void trigger();
}
