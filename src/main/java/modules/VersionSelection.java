package modules;

/**
 * Outcome of a module version choice: the versions seen and the source picked (-1 local,
 * 1 remote, 0 none).
 */
public class VersionSelection {
    public int localVersion;
    public int remoteVersion;
    public int selectedSource;
}
