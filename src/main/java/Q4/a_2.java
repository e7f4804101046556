package Q4;

/**
 * A clock: r() is the time in ms.
 */
public interface a_2 {
    long r();
}
