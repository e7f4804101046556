package app.media;

/**
 * The player a control view drives.
 */
public interface PlaybackController {
}
