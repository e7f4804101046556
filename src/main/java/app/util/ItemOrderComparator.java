package app.util;

import app.student.BaseEntry;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders list items by kind. Kind 3: home summary entries, by priority level and then rank, the
 * newest first among equals. Kind 8: school search matches (entries of school and match
 * position), the earliest match first.
 */
public final class ItemOrderComparator implements Comparator {

    public final int kind;

    public ItemOrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        if (kind == 8) {
            return Integer.compare((Integer) ((Map.Entry) first).getValue(), (Integer) ((Map.Entry) second).getValue());
        }
        BaseEntry a = (BaseEntry) first;
        BaseEntry b = (BaseEntry) second;
        if (a.getPriorityLevel() != b.getPriorityLevel()) {
            return Integer.compare(a.getPriorityLevel(), b.getPriorityLevel());
        }
        if (a.getRank() != b.getRank()) {
            return Integer.compare(a.getRank(), b.getRank());
        }
        if (a.entryDate == null || b.entryDate == null) {
            return a.entryDate == null ? (b.entryDate == null ? 0 : 1) : -1;
        }
        return b.entryDate.compareTo(a.entryDate);
    }
}
