/*
 * Adapts an Android SQLiteProgram to the BindableProgram interface by forwarding each bind call
 * and close unchanged. Parameter indexes follow SQLite's rule of starting at 1, so the first
 * placeholder is bound with index 1. Cursor queries are wrapped with it directly, and compiled
 * statements through its subclass.
 */
package app.sqlite;

import android.database.sqlite.SQLiteProgram;

import database.BindableProgram;

public class ProgramWrapper implements BindableProgram {
    public final SQLiteProgram program;

    public ProgramWrapper(SQLiteProgram delegate) {
        this.program = delegate;
    }

    @Override // database.BindableProgram
    public final void bindBlob(int index, byte[] value) {
        this.program.bindBlob(index, value);
    }

    @Override // database.BindableProgram
    public final void bindDouble(int index, double value) {
        this.program.bindDouble(index, value);
    }

    @Override // database.BindableProgram
    public final void bindLong(int index, long value) {
        this.program.bindLong(index, value);
    }

    @Override // database.BindableProgram
    public final void bindNull(int index) {
        this.program.bindNull(index);
    }

    @Override // database.BindableProgram
    public final void bindString(int index, String value) {
        // SQLiteProgram rejects a null string with IllegalArgumentException; bindNull is the way
        // to bind null.
        this.program.bindString(index, value);
    }

    @Override // database.BindableProgram
    public final void close() {
        this.program.close();
    }
}
