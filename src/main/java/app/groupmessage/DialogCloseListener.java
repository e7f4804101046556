package app.groupmessage;

import android.app.Dialog;
import android.view.View;

/** Kind 1: the close button of the chat's non-office-hour notice closes the notice. */
public final class DialogCloseListener implements View.OnClickListener {
    public final int kind;
    public final Dialog dialog;

    public DialogCloseListener(int kind, Dialog dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
