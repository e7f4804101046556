/*
 * Runs the SQLiteOpenHelper lifecycle and forwards its create, migrate and open steps to a
 * DatabaseConfig, each with a DatabaseHolder for the current SQLiteDatabase. holders[0] is the one
 * cached holder, shared with CorruptionHandler; getHolder replaces it whenever a different
 * database object arrives, and close clears it so the next open wraps the new connection. The
 * migrating flag links openWritable to the upgrade and downgrade callbacks: a migration suppresses
 * onOpen, and openWritable then closes and reopens so onOpen runs on a fresh connection.
 */
package app.sqlite;

import app.config.DatabaseConfig;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import database.SupportDatabase;

public final class OpenHelper extends SQLiteOpenHelper {
    /**
     * Set by onUpgrade or onDowngrade inside getWritableDatabase and reset at the start of each
     * openWritable.
     */
    public boolean migrating;

    public final DatabaseConfig callback;
    public final DatabaseHolder[] holders;

    public OpenHelper(Context context, String name, DatabaseHolder[] dbRef, DatabaseConfig callback) {
        // No cursor factory is passed, and the corruption handler gets the same dbRef array as
        // this helper.
        super(context, name, null, callback.version, new CorruptionHandler(callback, dbRef));
        this.callback = callback;
        this.holders = dbRef;
    }

    public static DatabaseHolder getHolder(DatabaseHolder[] holders, SQLiteDatabase database) {
        DatabaseHolder holder = holders[0];
        if (holder == null || holder.database != database) {
            holders[0] = new DatabaseHolder(database);
        }
        return holders[0];
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final synchronized void close() {
        super.close();
        this.holders[0] = null;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onConfigure(SQLiteDatabase db) {
        getHolder(this.holders, db);
        this.callback.getClass();
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        DatabaseHolder holder = getHolder(this.holders, sqLiteDatabase);
        this.callback.onCreate(holder);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.migrating = true;
        DatabaseHolder holder = getHolder(this.holders, db);
        this.callback.onMigrate(holder, oldVersion, newVersion);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onOpen(SQLiteDatabase db) {
        if (!this.migrating) {
            DatabaseHolder holder = getHolder(this.holders, db);
            this.callback.onOpen(holder);
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.migrating = true;
        DatabaseHolder holder = getHolder(this.holders, db);
        this.callback.onMigrate(holder, oldVersion, newVersion);
    }

    public final synchronized SupportDatabase openWritable() {
        this.migrating = false;
        SQLiteDatabase writableDb = getWritableDatabase();
        // After a migration the database is closed and opened again.
        if (this.migrating) {
            close();
            // The reopen finds the stored version already current, so no migration runs, migrating
            // stays false and the recursion ends after one level.
            return openWritable();
        }
        return getHolder(this.holders, writableDb);
    }
}
