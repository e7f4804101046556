package segments;

import manifest.SegmentLocation;

/**
 * The segment index of a media representation: which segments there are, when they start and
 * how long they last, and where each one is.
 */
public interface IndexProvider {
    long firstIndex();

    long firstAvailable(long duration, long now);

    long countOf(long duration);

    long availableCount(long duration, long now);

    long indexOf(long time, long duration);

    long startOf(long index);

    long durationOf(long index, long duration);

    long nextAvailableTime(long duration, long now);

    SegmentLocation locationOf(long index);

    boolean isFixed();
}
