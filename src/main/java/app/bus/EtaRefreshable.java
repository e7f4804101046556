package app.bus;

/** Notified before the bus stop dialog is dismissed. */
public interface EtaRefreshable {
    /**
     * No arguments are passed, so an implementation must read any saved selection itself.
     */
    void refresh();
}
