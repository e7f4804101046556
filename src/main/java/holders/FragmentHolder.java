package holders;

/**
 * Result of a parse; kind 23 is a door gateway reply whose value is the reply data (empty when it
 * failed its checks).
 */
public class FragmentHolder {
    public final int kind;
    public Object value;

    public FragmentHolder(int kind) {
        this.kind = kind;
    }
}
