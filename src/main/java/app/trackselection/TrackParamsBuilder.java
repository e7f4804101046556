/*
 * Copies the earlier parameters' sets and flags into its own sets, so later clearOverrides and
 * enableType calls add to the copies and leave the source unchanged.
 */
package app.trackselection;

import java.util.HashSet;

/**
 * Builds TrackParams from earlier ones (null: none).
 */
public final class TrackParamsBuilder {
    final HashSet<Integer> clearedTypes = new HashSet<>();
    final HashSet<Integer> enabledTypes = new HashSet<>();
    public int ignoredFlags;

    public TrackParamsBuilder(TrackParams params) {
        if (params != null) {
            clearedTypes.addAll(params.clearedTypes);
            enabledTypes.addAll(params.enabledTypes);
            ignoredFlags = params.ignoredFlags;
        }
    }

    /**
     * Adding a type that is already present has no further effect.
     */
    public void clearOverrides(int trackType) {
        clearedTypes.add(trackType);
    }

    public void enableType(int trackType) {
        enabledTypes.add(trackType);
    }
}
