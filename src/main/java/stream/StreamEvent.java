package stream;

/**
 * An event of a media stream (its position or state changed).
 */
public final class StreamEvent {
}
