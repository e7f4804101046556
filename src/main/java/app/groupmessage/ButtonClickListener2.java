/*
 * Click listener shared by the confirm dialog's buttons, picking its action from the index fixed
 * at construction.
 */
package app.groupmessage;

import android.app.Activity;
import android.view.View;

public final class ButtonClickListener2 implements View.OnClickListener {
    public final int index;
    public final ConfirmDialogFragment owner;

    public ButtonClickListener2(ConfirmDialogFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                this.owner.dismiss();
                return;
            case 1:
                // Index 1 reports request code 4 with RESULT_OK and no data to the target fragment
                // before dismissing, so a target fragment must be set; indices 0, 2 and any other
                // only dismiss.
                this.owner.getTargetFragment().onActivityResult(4, Activity.RESULT_OK, null);
                this.owner.dismiss();
                return;
            default:
                this.owner.dismiss();
                return;
        }
    }
}
