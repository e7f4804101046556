package app.compare;

import app.stats.ListSectionAdapter;

import java.util.Comparator;

/**
 * Orders SlidingPercentile samples. Mode 8 orders them by insertion index, oldest first, which is
 * the order addSample trims from; mode 9 orders them by value, which percentile reads.
 */
public final class ModeComparator implements Comparator {
    public final int mode;

    public ModeComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object first, Object second) {
        ListSectionAdapter a = (ListSectionAdapter) first;
        ListSectionAdapter b = (ListSectionAdapter) second;
        return mode == 8 ? a.index - b.index : Float.compare(a.value, b.value);
    }
}
