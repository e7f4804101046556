/*
 * Stand-in for one of Fetch2's Room migrations (Migration from a schema version to the next),
 * which no registry serves. The in-memory DatabaseManager has no stored schema to change.
 */
package app.fetch.migration;

public final class SchemaMigration {
    public final int fromVersion;
    public final int toVersion;
    public final int step;

    public SchemaMigration(int fromVersion, int toVersion, int step) {
        this.fromVersion = fromVersion;
        this.toVersion = toVersion;
        this.step = step;
    }
}
