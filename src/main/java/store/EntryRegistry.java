package store;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Entries by key, and in the order they were added.
 */
public final class EntryRegistry {
    public final HashMap<EntryKey, Entry> entriesByKey = new HashMap<>();
    public final ArrayList<Entry> entries = new ArrayList<>();
}
