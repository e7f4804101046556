package app.ble;

import app.ble.lock.LockInfo;
import app.ekey.EKeyFragment;

import java.util.ArrayList;

/**
 * Hears the end of a reader scan (kind 1, the eKey screen, is the only kind). The spinner stops;
 * when no key is on display yet, the keys seen are moved there first; then every key's status is
 * set from what was seen. Reader scans find no gateways, so the gateway list is empty.
 */
public final class ScanResultHandler implements ResultCallback {
    public final int kind;
    public final EKeyFragment fragment;

    public ScanResultHandler(int kind, EKeyFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onListsLoaded(ArrayList devSns, ArrayList rssis) {
        EKeyFragment fragment = this.fragment;
        // The scan ends seconds after it starts; by then the screen may be gone.
        if (fragment.getView() == null) {
            return;
        }
        fragment.stopScan();
        ArrayList<LockInfo> gateways = new ArrayList<>();
        if (!fragment.isFromLogin && fragment.keysOnDisplay.isEmpty() && !fragment.allKeys.isEmpty()) {
            EKeyFragment.moveKeysToDisplay(fragment, devSns, gateways);
            fragment.showKeysLayout();
        }
        EKeyFragment.refreshKeyList(fragment, devSns, gateways);
    }
}
