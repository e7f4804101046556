package pools;

/**
 * A thread-safe pool of at most size objects that factory makes (MultiTypeHandler kind 10 pools
 * its digests in one).
 */
public final class ExecutorFactory {
    public final int size;
    public final Object factory;

    private ExecutorFactory(int size, Object factory) {
        this.size = size;
        this.factory = factory;
    }

    public static ExecutorFactory create(int size, Object factory) {
        return new ExecutorFactory(size, factory);
    }
}
