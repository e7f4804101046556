/*
 * Stand-in for the background executor of the door readers' BLE SDK, which no registry serves:
 * one thread, so the open-door record work runs in order off the caller's thread.
 */
package app.ble;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TaskExecutor {
    public static final Executor executor = Executors.newSingleThreadExecutor();
}
