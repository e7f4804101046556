/*
 * Runs one of three follow-up actions on the EKeyFragment stored as a MultiActionReceiver's
 * target. The action is chosen by an integer type fixed at construction.
 */
package app.ekey;

import app.groupmessage.MultiActionReceiver;

public final class ActivityTaskRunnable implements Runnable {
    public final MultiActionReceiver holder;
    public final int type;

    public ActivityTaskRunnable(MultiActionReceiver holder, int actionType) {
        this.type = actionType;
        this.holder = holder;
    }

    @Override
    public final void run() {
        int actionType = this.type;
        MultiActionReceiver holder = this.holder;
        // Types 0 and 2 restart scanning, and 1 unlocks the selected key over BLE. Any other
        // value, such as 3, passes that key's devSn to sendKeyRequest. Both selected-key branches
        // read selectedKey when run, not when constructed.
        switch (actionType) {
            case 0:
            case 2:
                ((EKeyFragment) holder.target).startScan();
                return;
            case 1: {
                EKeyFragment fragment = (EKeyFragment) holder.target;
                fragment.unlockKeyViaBle(fragment.selectedKey);
                return;
            }
            default: {
                EKeyFragment fragment = (EKeyFragment) holder.target;
                fragment.sendKeyRequest(fragment.selectedKey.devSn);
                return;
            }
        }
    }
}
