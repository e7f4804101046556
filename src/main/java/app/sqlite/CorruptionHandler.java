/*
 * Responds to a corrupt SQLite database by closing it and deleting its files through
 * DatabaseConfig.deleteFile. The holder comes from the same shared slot that OpenHelper uses, so a
 * holder already cached for this database is the one closed. When the database is open, the
 * attached databases are listed before closing, since the list is read from the open connection,
 * and each listed path is deleted; only the main path is deleted when the database was closed or
 * the list could not be read.
 */
package app.sqlite;

import app.config.DatabaseConfig;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Pair;

import java.io.IOException;
import java.util.List;

public final class CorruptionHandler implements DatabaseErrorHandler {
    public final DatabaseConfig callback;
    public final DatabaseHolder[] holders;

    public CorruptionHandler(DatabaseConfig callback, DatabaseHolder[] holders) {
        this.callback = callback;
        this.holders = holders;
    }

    @Override // android.database.DatabaseErrorHandler
    public final void onCorruption(SQLiteDatabase dbObj) {
        DatabaseHolder holder = OpenHelper.getHolder(this.holders, dbObj);
        this.callback.getClass();
        holder.database.getPath();
        SQLiteDatabase db = holder.database;
        if (!db.isOpen()) {
            DatabaseConfig.deleteFile(db.getPath());
        } else {
            // Delete every attached database file, or only the main file if the list could not be read.
            List<Pair<String, String>> attachedDbs = null;
            try {
                try {
                    attachedDbs = db.getAttachedDbs();
                } catch (SQLiteException e) {
                }
                try {
                    holder.close();
                } catch (IOException e) {
                }
            } finally {
                // Runs even if close throws an unchecked exception, so deletion still happens; the
                // attached list from getAttachedDbs includes the main database.
                if (attachedDbs != null) {
                    for (Pair<String, String> pair : attachedDbs) {
                        DatabaseConfig.deleteFile(pair.second);
                    }
                } else {
                    DatabaseConfig.deleteFile(db.getPath());
                }
            }
        }
    }
}
