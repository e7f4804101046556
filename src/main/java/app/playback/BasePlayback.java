package app.playback;

import java.util.HashSet;

import app.media.PlaybackController;

/**
 * A player with the set of commands it offers now.
 */
public class BasePlayback implements PlaybackController {
    public final HashSet<Integer> availableCommands = new HashSet<>();

    public boolean isCommandAvailable(int command) {
        return availableCommands.contains(command);
    }
}
