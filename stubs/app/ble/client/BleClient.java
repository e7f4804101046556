/*
 * Stand-in for the client type of the door gateways' BLE SDK, which no registry serves: what
 * app.trace.TraceConfig.get hands out. The app casts it to the scanner parts it uses.
 */
package app.ble.client;

public interface BleClient {
}
