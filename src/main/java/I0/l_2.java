package I0;

/**
 * Three ints: for a module version lookup, a the local version, b the remote one and c the
 * source chosen (-1 local, 1 remote, 0 none).
 */
public class l_2 {
    public int a;
    public int b;
    public int c;
}
