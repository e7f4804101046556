package app.player;

/**
 * The track options list of a player control view's settings popup.
 */
public final class TrackOptionsAdapter {
    public final PlayerControls controls;

    public TrackOptionsAdapter(PlayerControls controls) {
        this.controls = controls;
    }
}
