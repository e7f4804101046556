package handlers;

import android.content.DialogInterface;

import com.ralravik.eclassstudent.main.MainActivity;

/**
 * Positive buttons of the main screen's dialogs: 0 is the inactive-account notice, 1 the sign-out
 * confirmation. Both end the session and go back to the login screen.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final int kind;

    public DialogActionListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            dialog.dismiss();
        }
        MainActivity.logout(activity);
    }
}
