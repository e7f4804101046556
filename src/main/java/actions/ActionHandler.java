package actions;

/**
 * Cancels the pending authorisation.
 */
public interface ActionHandler {
    void cancelAuth();
}
