/*
 * Receives the loaded key lists, lets the controller pick the current key from them, then
 * refreshes either the home view or the dialog. Without reloadFlag the two lists go to the
 * controller's pending counter; with it the scan animation stops and the dialog shows the chosen
 * key's room and time.
 */
package home;

import android.widget.ImageView;

import app.student.EKeyItem;

import app.ble.ResultCallback;


import java.util.ArrayList;

import sync.PendingCounter;

public final class ListResultCallback implements ResultCallback {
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

        // Both lists must be non-null; these toString calls throw otherwise.
        results.toString();
        status.toString();

        EKeyController fragment = this.fragment;
        EKeyItem item = fragment.selectCurrentKey(results, status);

        // Without reload, the lists are delivered only while the home fragment is visible;
        // otherwise they are dropped.
        if (!reloadFlag) {
            if (fragment.homeFragment.isVisible()) {
                PendingCounter resultBuffer = fragment.pendingCounter;

                // Both fields are set before deliver runs, so it sees the matching pair.
                resultBuffer.results = results;
                resultBuffer.statuses = status;

                resultBuffer.deliver();
            }
        } else {
            fragment.stopScanAnimation(imageView, true);

            // With no current key, the dialog gets empty room and time strings but still receives
            // the controller's keyStatus.
            if (item != null) {
                fragment.eKeyDialog.updateStatus(item.room, fragment.keyStatus, item.time);
            } else {
                fragment.eKeyDialog.updateStatus("", fragment.keyStatus, "");
            }
        }
    }

}
