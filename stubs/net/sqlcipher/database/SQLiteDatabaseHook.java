/*
 * Stand-in for net.sqlcipher.database.SQLiteDatabaseHook of SQLCipher for Android: called around
 * the keying of each connection the open helper opens (here on Android's own SQLite, which has
 * no key, so both run one after the other once the connection is open).
 */
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {

    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
