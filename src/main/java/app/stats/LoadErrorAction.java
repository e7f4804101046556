package app.stats;

/**
 * What a Loader does after a failed load: retry (and after how long) or not.
 */
public final class LoadErrorAction {
    public final boolean retry;
    public final long retryDelayMillis;

    public LoadErrorAction(boolean retry, long retryDelayMillis) {
        this.retry = retry;
        this.retryDelayMillis = retryDelayMillis;
    }
}
