/*
 * Handles the buttons of WeeklyDiaryTextDialogFragment. Each press reads the typed text and passes
 * it to the dialog's listener, along with the dialog's type and position. The mode fixes the show
 * flag and the removal flag passed after them. A null listener skips the call.
 */
package app.adapter;

import android.content.DialogInterface;
import android.widget.EditText;

public final class EditDialogClickListener implements DialogInterface.OnClickListener {

    public final EditText input;
    public final WeeklyDiaryTextDialogFragment dialogFragment;
    public final int mode;

    public EditDialogClickListener(final WeeklyDiaryTextDialogFragment dialogFragment, final EditText input, final int mode) {
        this.mode = mode;
        this.dialogFragment = dialogFragment;
        this.input = input;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int option) {
        switch (mode) {
            // Add: the show flag and the removal flag are both 0.
            case 0: {
                String inputStr = input.getText().toString();
                if (dialogFragment.listener != null) {
                    dialogFragment.listener.applyAttachmentChange(dialogFragment.dialogType, dialogFragment.position, inputStr, 0, 0);
                }
            }
            break;

            case 1: {
                String inputStr = input.getText().toString();
                if (dialogFragment.listener != null) {
                    // Edit OK: keeps the dialog's current show flag and passes a removal flag of
                    // 0.
                    dialogFragment.listener.applyAttachmentChange(dialogFragment.dialogType, dialogFragment.position, inputStr, dialogFragment.showInList, 0);
                }
            }
            break;

            case 2: {
                String inputStr = input.getText().toString();
                if (dialogFragment.listener != null) {
                    // Remove: a removal flag of 1 makes applyAttachmentChange delete the item at
                    // position.
                    dialogFragment.listener.applyAttachmentChange(dialogFragment.dialogType, dialogFragment.position, inputStr, dialogFragment.showInList, 1);
                }
            }
            break;

            default: {
                String inputStr = input.getText().toString();
                // Show/Hide: flips the dialog's flag before passing it on, turning 1 into 0 and
                // any other value into 1, so a hidden link (0) is sent as 1.
                if (dialogFragment.showInList == 1) {
                    dialogFragment.showInList = 0;
                } else {
                    dialogFragment.showInList = 1;
                }
                if (dialogFragment.listener != null) {
                    dialogFragment.listener.applyAttachmentChange(dialogFragment.dialogType, dialogFragment.position, inputStr, dialogFragment.showInList, 0);
                }
            }
            break;
        }
    }
}
