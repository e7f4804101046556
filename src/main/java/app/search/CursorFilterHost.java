package app.search;

import android.database.Cursor;
import android.view.View;

import app.cursoradapter.CursorAdapterBase;

/**
 * A cursor adapter whose rows are the answer to what is typed in a search view (ListFilter type 8):
 * the query runs on searchColumn, only while view is shown.
 */
public abstract class CursorFilterHost extends CursorAdapterBase {

    public View view;
    public String searchColumn;

    public abstract Cursor queryCursor(String column, String constraint);

    // the text a chosen row puts in the search view
    public abstract CharSequence convertCursorToString(Cursor cursor);

    /**
     * Shows newCursor in place of the current one; the old cursor is left open for its owner.
     */
    public void swapCursor(Cursor newCursor) {
        cursor = newCursor;
        if (newCursor != null) notifyDataSetChanged();
        else notifyDataSetInvalidated();
    }
}
