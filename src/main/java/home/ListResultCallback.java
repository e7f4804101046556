package home;

import android.widget.ImageView;

import app.student.EKeyItem;

import app.ble.ResultCallback;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

import loading.PendingLoad;

/**
 * Receives loaded key lists. reloadFlag decides whether they go to the pending load or refresh the
 * dialog.
 */
public final class ListResultCallback extends ResultCallback {
    public final EKeyController fragment;

    public final ImageView imageView;
    public final boolean reloadFlag;

    public ListResultCallback(EKeyController controller, boolean reload, ImageView iconView) {
        fragment = controller;

        reloadFlag = reload;
        imageView = iconView;
    }

    @Override
    public final void onListsLoaded(ArrayList results, ArrayList status) {
        String tag = MyApplication.TAG;

        results.toString();
        status.toString();

        EKeyController fragment = this.fragment;
        // The current key is selected in both branches, before either branch uses the lists.
        EKeyItem item = fragment.selectCurrentKey(results, status);

        if (!reloadFlag) {
            // Without reload, the lists are buffered and delivered only if the parent fragment is
            // visible. Otherwise they are dropped.
            if (fragment.parentFragment.isVisible()) {
                PendingLoad resultBuffer = fragment.pendingLoad;

                resultBuffer.results = results;
                resultBuffer.statuses = status;

                resultBuffer.deliver();
            }
        } else {
            fragment.stopRotation(imageView, true);

            if (item != null) {
                fragment.homeDialog.updateView(item.room, fragment.eKeyState, item.description);
            } else {
                // With no selected key the dialog gets an empty name and description.
                fragment.homeDialog.updateView("", fragment.eKeyState, "");
            }
        }
    }

}
