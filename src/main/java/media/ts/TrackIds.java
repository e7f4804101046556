package media.ts;

/**
 * Hands out the track ids of a transport stream's readers (handed to onTrackSelected).
 */
public interface TrackIds {
}
