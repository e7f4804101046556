package store;

/**
 * One entry of an EntryRegistry (MultiTypeHandler kind 12 holds it).
 */
public final class Entry {
    public final EntryKey key;

    public Entry(EntryKey key) {
        this.key = key;
    }
}
