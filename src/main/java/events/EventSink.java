package events;

/**
 * Marks a receiver of posted events (MultiTypeHandler.postMessage).
 */
public interface EventSink {
}
