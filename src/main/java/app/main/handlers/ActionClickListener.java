package app.main.handlers;

import android.app.Dialog;
import android.view.View;

/**
 * Buttons of the journey dialog: 0 is the close button, 1 the button that opens or installs the
 * other app, 2 the exit button shown once the journey has ended.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final DialogHolder holder;
    public final int kind;

    public ActionClickListener(DialogHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            Dialog dialog = (Dialog) holder.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            holder.shown = false;
            return;
        }
        if (holder.listener != null) {
            holder.listener.onResult(kind);
        }
    }
}
