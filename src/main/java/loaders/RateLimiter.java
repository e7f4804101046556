package loaders;

/**
 * Lets an action through at most once per interval (ms).
 */
public class RateLimiter {
    public final long intervalMs;

    public RateLimiter(long intervalMs) {
        this.intervalMs = intervalMs;
    }
}
