package y0;

/**
 * Interface of TaggedCallback (library unclear); no member of it is called.
 */
public interface b_2 {
}
