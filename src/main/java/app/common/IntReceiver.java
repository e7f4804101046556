package app.common;

/**
 * Takes an int posted to it (TaskRunnable kind 4).
 */
public interface IntReceiver {
    void accept(int value);
}
