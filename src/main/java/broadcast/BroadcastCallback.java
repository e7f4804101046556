package broadcast;

/**
 * Hears that the broadcast a receiver waits for arrived (MultiActionReceiver kind 7).
 */
public interface BroadcastCallback {
    void onReceived();
}
