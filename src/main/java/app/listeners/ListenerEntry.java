package app.listeners;

/**
 * An entry of GroupSocketClient's listener set (its Context constructor's connectivity watch).
 */
public final class ListenerEntry {
    public final ListenerRef ref;

    public ListenerEntry(ListenerRef ref) {
        this.ref = ref;
    }
}
