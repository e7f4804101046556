/*
 * Stand-in for net.sqlcipher.Cursor of SQLCipher for Android (net.zetetic:android-database-sqlcipher).
 * SQLCipher's native libsqlcipher.so can't load on a JVM; this stand-in and the others in
 * net.sqlcipher hand each call on to Android's own android.database.sqlite.
 */
package net.sqlcipher;

/**
 * The cursor SQLCipher's queries return: an android.database.Cursor.
 */
public interface Cursor extends android.database.Cursor {
}
