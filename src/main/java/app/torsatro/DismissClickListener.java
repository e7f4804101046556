/*
 * Dialog button listener whose mode fixes the action: modes 0, 1 and 2 dismiss, mode 5 cancels,
 * and 3, 4 or any other value do nothing.
 */
package app.torsatro;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    public final int mode;

    public DismissClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                dialogInterface.dismiss();
                return;

            case 1:
                dialogInterface.dismiss();
                return;

            case 2:
                    dialogInterface.dismiss();
                return;

            case 3:
            case 4:
            default:
                return;

            case 5:
                // Unlike dismiss, cancel also fires the dialog's cancel listener.
                dialogInterface.cancel();
                return;
        }
    }
}
