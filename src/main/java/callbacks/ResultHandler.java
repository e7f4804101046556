package callbacks;

/**
 * Steps of a remote call: runRemoteCall sends it to the connected client, onStatusChanged and
 * onFinished report on it, sync waits for what is pending.
 */
public interface ResultHandler {
    void runRemoteCall(Object client, Object completer);

    void onStatusChanged(int code, String message, boolean flag);

    void onFinished();

    void sync();
}
