/*
 * Adds to BasePlayback one TrackParams slot that starts null and holds whatever setTrackParams
 * last stored, returned as is by getTrackParams.
 */
package app.shared;

import app.playback.BasePlayback;
import app.trackselection.TrackParams;

/**
 * The player with its track selection parameters.
 */
public final class PlayerImpl extends BasePlayback {
    private TrackParams trackParams;

    public TrackParams getTrackParams() {
        return trackParams;
    }

    public void setTrackParams(TrackParams params) {
        this.trackParams = params;
    }
}
