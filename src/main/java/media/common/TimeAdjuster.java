package media.common;

/**
 * Maps a stream's timestamps to the player's time base (handed to a section reader's
 * onTrackSelected).
 */
public interface TimeAdjuster {
}
