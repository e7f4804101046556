package app.database;

import android.content.Context;

import com.ralravik.eclassstudent.includes.MyApplication;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Shares one open connection to eclassStudent.db among the stores. Each openDatabase must be
 * paired with a closeDatabase; the connection closes when the last user releases it.
 */
public final class DatabaseManager {
    private static DatabaseManager instance;

    private final EclassDatabaseHelper helper;
    private SQLiteDatabase database;
    private int openCount;

    private DatabaseManager(EclassDatabaseHelper helper) {
        this.helper = helper;
    }

    /**
     * Only the first call of the running application (MyApplication.instance) has any effect; a
     * late call for an application that no longer runs changes nothing. Until the KDF fix has run
     * once (preference KDF_fix of SQLCipher_fix), the file is opened and closed once and then
     * rebuilt by applyKdfFix.
     */
    public static synchronized void initializeInstance(EclassDatabaseHelper helper) {
        if (instance == null || (instance.openCount == 0
                && instance.helper.context.getApplicationContext() != MyApplication.instance
                && helper.context.getApplicationContext() == MyApplication.instance)) {
            instance = new DatabaseManager(helper);
            if (!helper.context.getSharedPreferences("SQLCipher_fix", Context.MODE_PRIVATE).getBoolean("KDF_fix", false)) {
                helper.getWritableDatabase(AccountStore.keyName).close();
                EclassDatabaseHelper.applyKdfFix();
            }
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DatabaseManager is not initialized, call initializeInstance first");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase(String key) {
        this.openCount++;
        if (this.openCount == 1 || this.database == null || !this.database.isOpen()) {
            this.database = this.helper.getWritableDatabase(key);
        }
        return this.database;
    }

    public synchronized void closeDatabase() {
        if (this.openCount > 0) {
            this.openCount--;
        }
        if (this.openCount == 0 && this.database != null) {
            this.database.close();
            this.database = null;
        }
    }
}
