/*
 * Holds the three values needed to open a database: the Android Context, a name string and a
 * storage DatabaseConfig, all fixed at construction.
 */
package database;

import storage.DatabaseConfig;

import android.content.Context;

public final class DatabaseConfiguration {
    public final Context context;
    public final DatabaseConfig config;
    public final String name;

    public DatabaseConfiguration(Context context, String str, DatabaseConfig databaseConfig) {
        this.context = context;
        this.name = str;
        this.config = databaseConfig;
    }
}
