package app.stats;

/**
 * The actions of a loader after a failed load.
 */
public final class Loader {
    public static final LoadErrorAction NO_RETRY = new LoadErrorAction(false, 0L);
}
