package media.common;

/**
 * Posts a task to the thread of a handler.
 */
public interface HandlerPoster {
    boolean post(Runnable task);
}
