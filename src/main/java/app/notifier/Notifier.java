package app.notifier;

import java.util.HashSet;

import home.ListHandler;

/**
 * Tells its scan listeners while active; setActive(false) stops it (TaskRunnable kind 19 then
 * lets each listener stop its scan).
 */
public class Notifier {
    public final HashSet<ListHandler> listeners = new HashSet<>();
    private boolean active;

    public void setActive(boolean active) {
        this.active = active;
    }
}
