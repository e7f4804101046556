/*
 * Stand-in for net.sqlcipher.CursorWrapper of SQLCipher for Android: wraps the cursor of
 * Android's own SQLite so that it can be returned as a net.sqlcipher.Cursor.
 */
package net.sqlcipher;

public class CursorWrapper extends android.database.CursorWrapper implements Cursor {

    public CursorWrapper(android.database.Cursor cursor) {
        super(cursor);
    }
}
