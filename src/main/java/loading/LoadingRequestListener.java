package loading;

/**
 * A pending load: its cache key and the holder that shows the result.
 */
public class LoadingRequestListener {
    public final Object key;
    public final Object holder;

    public LoadingRequestListener(Object key, Object holder) {
        this.key = key;
        this.holder = holder;
    }
}
