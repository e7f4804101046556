package app.trackselection;

import java.util.HashSet;

/**
 * Track selection parameters: track types with their overrides cleared and enabled again, and
 * the selection flags ignored.
 */
public final class TrackParams {
    public final HashSet<Integer> clearedTypes;
    public final HashSet<Integer> enabledTypes;
    public final int ignoredFlags;

    public TrackParams(TrackParamsBuilder builder) {
        this.clearedTypes = new HashSet<>(builder.clearedTypes);
        this.enabledTypes = new HashSet<>(builder.enabledTypes);
        this.ignoredFlags = builder.ignoredFlags;
    }
}
