package app.sync;

/**
 * Whether loads may complete; read and written under LOCK.
 */
public final class LoadGate {
    public static final Object LOCK = new Object();
    public static boolean open = true;
}
