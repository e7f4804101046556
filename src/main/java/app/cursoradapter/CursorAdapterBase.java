package app.cursoradapter;

import android.database.Cursor;
import android.widget.BaseAdapter;
import android.widget.Filterable;

/**
 * A list adapter over the rows of a database cursor; ListFilter's cursor branch (type 8) reads the
 * cursor shown.
 */
public abstract class CursorAdapterBase extends BaseAdapter implements Filterable {

    public Cursor cursor;
}
