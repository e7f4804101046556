/*
 * Owns a database: it hands out a writable SupportDatabase, toggles write-ahead logging and closes
 * it.
 */
package database;

public interface SupportOpenHelper {
    void close();

    SupportDatabase getWritableDatabase();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
