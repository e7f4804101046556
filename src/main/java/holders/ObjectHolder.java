package holders;

/**
 * Holds one object (MultiTypeHandler kind 15 keeps one beside its reference).
 */
public final class ObjectHolder {
    public Object value;
}
