package logging;

/**
 * Connection timing lines of the BLE gateway, in the gateway's log.
 */
public final class TimingLogger {

    public static void log(String message) {
        Logger.debug(message);
    }

    /**
     * For example, logElapsed(250, "connect") logs "connect: 250ms".
     */
    public static void logElapsed(long millis, String label) {
        Logger.debug(label + ": " + millis + "ms");
    }
}
