/*
 * UI-thread step posted by GroupMessageFragment2 when the socket opens (mode 0) or closes (mode
 * 1). Mode 0 hides the loading snackbar if loading is set. If no groups are stored for the
 * student's school, it then shows a full-screen dialog that Back cannot close. Any other mode
 * reloads the pager and asks the connection to sync groups, unless the fragment is destroyed.
 */
package app.groupmessage;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import app.student.MessageGroup;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

public final class StatusRunnable implements Runnable {

    public final int mode;
    public final GroupMessageFragment2 fragment;

    @Override
    public final void run() {
        switch (this.mode) {
            default: {
                final GroupMessageFragment2 fragment = this.fragment;
                // Skipped after onDestroy, so a late close event leaves a torn-down fragment
                // alone.
                if (!fragment.destroyed) {
                    fragment.reloadData();
                    fragment.connection.syncGroups();
                    return;
                }
                break;
            }
            case 0: {
                final GroupMessageFragment2 fragment2 = this.fragment;
                if (fragment2.loading) {
                    fragment2.snackbar.dismiss();
                    fragment2.loading = false;
                }
                final ArrayList<MessageGroup> listMessageGroupsBySchool = fragment2.database.listMessageGroupsBySchool(fragment2.session.appStudentId, fragment2.session.schoolCode, false);
                // The dialog is kept in fragment.dialog so that onScrollTop, onScrollBottom and
                // onRefresh can dismiss it later.
                if (listMessageGroupsBySchool.size() == 0) {
                    final View inflate = fragment2.getLayoutInflater().inflate(2131558630, null);
                    // Schools whose region contains "TW" get a different background on the
                    // dialog's layout.
                    if (MyApplication.region.contains("TW")) {
                        ((RelativeLayout) inflate.findViewById(2131363171)).setBackgroundResource(2131099715);
                    }
                    (fragment2.dialog = new Dialog(fragment2.getContext(), android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen)).setOnKeyListener(new BackKeyListener(0));
                    fragment2.dialog.setContentView(inflate);
                    fragment2.dialog.show();
                    return;
                }
                break;
            }
        }
    }

    public StatusRunnable(final GroupMessageFragment2 fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
}
