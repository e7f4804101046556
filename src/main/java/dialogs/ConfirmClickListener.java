package dialogs;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * OK of the change-password screen's message: after a successful change the screen closes,
 * otherwise only the message does.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final boolean closeScreen;

    public ConfirmClickListener(Activity activity, boolean closeScreen) {
        this.activity = activity;
        this.closeScreen = closeScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (closeScreen) {
            activity.finish();
        }
    }
}
