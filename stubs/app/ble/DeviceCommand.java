/*
 * Stand-in for the command object of the door readers' BLE SDK, which no registry serves: one
 * running reader command, which hands its result to the app's callback on the main thread.
 */
package app.ble;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class DeviceCommand {
    /** verifyCard or addDevice. */
    public final String name;
    public final ResultCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DeviceCommand(String name, ResultCallback callback) {
        this.name = name;
        this.callback = callback;
    }

    public void deliverResult(final int code, final Bundle data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, data);
            }
        });
    }
}
