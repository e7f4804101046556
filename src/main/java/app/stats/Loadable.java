package app.stats;

/**
 * A load a Loader runs.
 */
public interface Loadable {
}
