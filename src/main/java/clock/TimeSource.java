package clock;

/**
 * Clock of the upload scheduler; kind 14 reads the wall time.
 */
public class TimeSource {
    public final int kind;

    public TimeSource(int kind) {
        this.kind = kind;
    }

    public long getTime() {
        return System.currentTimeMillis();
    }
}
