/*
 * Wraps a row view that needs no cached child views.
 */
package app.groupmessage;

import android.view.View;

public final class EmptyItemHolder extends BaseViewHolder {
    public EmptyItemHolder(View itemView) { super(itemView); }
}
