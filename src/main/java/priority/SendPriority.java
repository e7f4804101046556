package priority;

/**
 * Priority of an event to send.
 */
public enum SendPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
