package tasks;

/**
 * Told when the screen it saves for is hidden.
 */
public interface SaveTask {
    void onHide();
}
