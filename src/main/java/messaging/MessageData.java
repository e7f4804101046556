package messaging;

/**
 * A message handed to a receiver on the handler thread (MultiTypeHandler.postMessage).
 */
public interface MessageData {
    void deliver(Object receiver);
}
