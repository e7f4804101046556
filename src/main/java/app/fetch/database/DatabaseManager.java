/*
 * Stand-in for Fetch2's FetchDatabaseManagerImpl (a Room database of downloads), which no registry
 * serves: here the downloads are kept in memory, in the order they were added, for as long as the
 * process lives; the schema migrations have nothing to migrate.
 */
package app.fetch.database;

import android.content.Context;

import app.download.DownloadTask;
import app.fetch.core.SharedSettings;
import app.fetch.migration.SchemaMigration;
import app.logging.FetchLog;
import app.storage.TempStorage;

import java.util.LinkedHashMap;

public final class DatabaseManager {
    public final LinkedHashMap<Integer, DownloadTask> downloads = new LinkedHashMap<>();
    public final FetchLog log;

    public DatabaseManager(Context context, FetchLog log, SchemaMigration[] migrations, SharedSettings settings, TempStorage storage) {
        this.log = log;
    }
}
