/*
 * Exposes an OpenHelper through the SupportOpenHelper interface by passing each call straight to
 * it. The one-element dbRef array goes to both OpenHelper and its CorruptionHandler, so both read
 * and replace the same current DatabaseHolder, and getWritableDatabase returns that holder once
 * any migration has reopened the database.
 */
package app.sqlite;

import app.config.DatabaseConfig;

import android.content.Context;

import database.SupportDatabase;
import database.SupportOpenHelper;

public final class DatabaseHelperAdapter implements SupportOpenHelper {
    public final OpenHelper helper;

    public DatabaseHelperAdapter(Context context, String name, DatabaseConfig callback) {
        DatabaseHolder[] dbRef = new DatabaseHolder[1];
        this.helper = new OpenHelper(context, name, dbRef, callback);
    }

    @Override // database.SupportOpenHelper
    public final void close() {
        this.helper.close();
    }

    @Override // database.SupportOpenHelper
    public final SupportDatabase getWritableDatabase() {
        OpenHelper openHelper = this.helper;
        return openHelper.openWritable();
    }

    @Override // database.SupportOpenHelper
    public final void setWriteAheadLoggingEnabled(boolean enabled) {
        this.helper.setWriteAheadLoggingEnabled(enabled);
    }
}
