/*
 * Long-click listener: kind 0 consumes every long click by returning true; any other kind returns
 * false, so normal long-click handling still runs.
 */
package sso;

import android.view.View;

public final class LongClickListener implements View.OnLongClickListener {
    public final int kind;

    public LongClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (kind) {
            case 0: {
                return true;
            }
            case 1: {
                return false;
            }
            default: {
                return false;
            }
        }
    }
}
