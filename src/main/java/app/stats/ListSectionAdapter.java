package app.stats;

/**
 * One sample of a SlidingPercentile: its insertion index, its weight and its value.
 */
public final class ListSectionAdapter {
    public int index;
    public int weight;
    public float value;
}
