package app.player;

/**
 * The settings list of a player control view: one description per row.
 */
public final class SettingsAdapter {
    public Object descriptions;
}
