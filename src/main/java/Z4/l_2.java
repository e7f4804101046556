package Z4;

/**
 * Authorisation passed to f1.g_2.c (library unclear).
 */
public interface l_2 {
}
