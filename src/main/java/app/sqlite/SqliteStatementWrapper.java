/*
 * Adds statement execution to ProgramWrapper for a compiled SQLiteStatement, kept in a second
 * field typed as the statement. executeInsert returns the new row ID or -1, and
 * executeUpdateDelete the number of rows changed.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

import database.SqlStatement;

public final class SqliteStatementWrapper extends ProgramWrapper implements SqlStatement {
    public final SQLiteStatement statement;

    public SqliteStatementWrapper(SQLiteStatement delegate) {
        super(delegate);
        this.statement = delegate;
    }

    @Override // database.SqlStatement
    public final long executeInsert() {
        return this.statement.executeInsert();
    }

    @Override // database.SqlStatement
    public final int executeUpdateDelete() {
        return this.statement.executeUpdateDelete();
    }
}
