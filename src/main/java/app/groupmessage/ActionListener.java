package app.groupmessage;

/**
 * Interface for handling loading state callbacks
 */

public interface ActionListener {
    /**
     * Called when loading finishes.
     */
    void onLoaded();
    /**
     * Called when loading fails.
     */
    void onError();
}
