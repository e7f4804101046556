package X3;

/**
 * Event of X3.e_2 (library unclear); j() handles it.
 */
public interface f_2 {
    void j();
}
