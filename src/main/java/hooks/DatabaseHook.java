package hooks;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

/**
 * Keys each connection to eclassStudent.db the way the file was written: once
 * EclassDatabaseHelper.applyKdfFix has rebuilt it (preference KDF_fix of SQLCipher_fix), its key
 * is derived with 4000 KDF iterations.
 */
public final class DatabaseHook implements SQLiteDatabaseHook {
    public final Context context;

    public DatabaseHook(Context context) {
        this.context = context;
    }

    @Override
    public void preKey(SQLiteDatabase database) {
        if (this.context.getSharedPreferences("SQLCipher_fix", Context.MODE_PRIVATE).getBoolean("KDF_fix", false)) {
            database.rawExecSQL("PRAGMA cipher_default_kdf_iter = 4000;");
        }
    }

    @Override
    public void postKey(SQLiteDatabase database) {
        // The iteration count only matters before the key is given.
    }
}
