/*
 * Stand-in for net.sqlcipher.database.SQLiteDatabase of SQLCipher for Android
 * (net.zetetic:android-database-sqlcipher): its native libsqlcipher.so can't load on a JVM. Each
 * call is handed on to Android's own android.database.sqlite.SQLiteDatabase; the password is
 * accepted and the data stored unencrypted.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sqlcipher.Cursor;
import net.sqlcipher.CursorWrapper;

public class SQLiteDatabase {

    /** SQLCipher's export function, which copies main into an attached database. */
    private static final Pattern EXPORT = Pattern.compile("(?i)\\s*select\\s+sqlcipher_export\\s*\\(\\s*'([^']+)'\\s*\\)\\s*;?\\s*");

    /** The key clause of SQLCipher's ATTACH, which Android's SQLite does not take. */
    private static final Pattern ATTACH_KEY = Pattern.compile("(?i)\\s+KEY\\s+'[^']*'");

    /**
     * Cursor factory of SQLCipher's open calls; the code passes null, for the plain cursor.
     */
    public interface CursorFactory {
    }

    final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * SQLCipher loads its native libraries here. Android's own SQLite is part of the platform,
     * so there is nothing to load.
     */
    public static void loadLibs(Context context) {
    }

    public static SQLiteDatabase openOrCreateDatabase(File file, String password, CursorFactory factory) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null));
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return new CursorWrapper(database.rawQuery(sql, selectionArgs));
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        return new CursorWrapper(database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        return new CursorWrapper(database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        return database.insertOrThrow(table, nullColumnHack, values);
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return database.replace(table, nullColumnHack, values);
    }

    public long replaceOrThrow(String table, String nullColumnHack, ContentValues values) {
        return database.replaceOrThrow(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        database.execSQL(sql, bindArgs);
    }

    /**
     * Runs SQLCipher's own statements too: an ATTACH with a KEY attaches the file unkeyed, and
     * sqlcipher_export copies each table of main, its schema and rows, into the attached database.
     */
    public void rawExecSQL(String sql) {
        Matcher export = EXPORT.matcher(sql);
        if (!export.matches()) {
            database.execSQL(ATTACH_KEY.matcher(sql).replaceFirst(""));
            return;
        }
        String schema = export.group(1);
        android.database.Cursor tables = database.rawQuery(
                "SELECT name, sql FROM main.sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%'", null);
        try {
            while (tables.moveToNext()) {
                String create = tables.getString(1).replaceFirst("(?i)^CREATE\\s+TABLE\\s+(IF\\s+NOT\\s+EXISTS\\s+)?", "");
                database.execSQL("CREATE TABLE " + schema + "." + create);
                database.execSQL("INSERT INTO " + schema + ".\"" + tables.getString(0) + "\" SELECT * FROM main.\"" + tables.getString(0) + "\"");
            }
        } finally {
            tables.close();
        }
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(database.compileStatement(sql));
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public boolean isOpen() {
        return database.isOpen();
    }

    public void close() {
        database.close();
    }
}
