/*
 * Closeable database handle that offers transaction control, statement compilation, SQL execution
 * with or without arguments, and cursor queries built from plain text or from an SqlQuery.
 */
package database;

import android.database.Cursor;

import java.io.Closeable;

public interface SupportDatabase extends Closeable {
    void beginTransaction();

    SqlStatement compileStatement(String str);

    void endTransaction();

    void execSQL(String str);

    void execSQL(String str, Object[] objArr);

    boolean inTransaction();

    boolean isOpen();

    Cursor query(SqlQuery sqlQuery);

    Cursor query(String str);

    void setTransactionSuccessful();
}
