/*
 * Creates plain SQLiteCursor objects for the framework, first handing the query to tracker.bind
 * wrapped as a ProgramWrapper, so tracker can act on the query through the BindableProgram methods
 * before the cursor exists.
 */
package app.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import database.SqlQuery;

public final class FrameworkCursorFactory implements SQLiteDatabase.CursorFactory {
    public final SqlQuery tracker;

    public FrameworkCursorFactory(SqlQuery tracker) {
        this.tracker = tracker;
    }

    @Override // android.database.sqlite.SQLiteDatabase.CursorFactory
    public final Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
        this.tracker.bind(new ProgramWrapper(query));
        return new SQLiteCursor(masterQuery, editTable, query);
    }
}
