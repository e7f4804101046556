/*
 * Stand-in for the entry point of the door gateways' BLE SDK, which no registry serves: hands out
 * the one scan service of the application.
 */
package app.trace;

import android.content.Context;

import app.ble.client.BleClient;

import service.BleService;

public final class TraceConfig {
    private static BleService service;

    public static synchronized BleClient get(Context context) {
        if (service == null) {
            service = new BleService(context.getApplicationContext());
        }
        return service;
    }

    public static BleClient getInstance(Context context) {
        return get(context);
    }
}
