package logging;

/**
 * The BLE connection layer's log under the name the Rx error consumers use.
 */
public final class DebugLog extends Logger {
}
