/*
 * Handles the three buttons of BusEtaFragment by kind. Kinds 0 and 1 open a BusStopFragment picker
 * for bus slot 1 or 2, and any other kind closes the card after resetting the HomeFragment reached
 * through routeAdapter. A picker opens only while the card's dialogState is 0 and then sets it to
 * 1, so repeated taps open at most one picker. The picker gets the card's student and account ids
 * as arguments, plus a prefStore object that it calls before dismissing.
 */
package app.bus;

import home.HomeActionClickListener;
import home.HomeFragment;

import app.payment.DbHelper;
import app.onboard.MultiTypeCallback;

import android.os.Bundle;
import android.view.View;

public final class BusEtaOptionClickListener implements View.OnClickListener {
    public final int kind;
    public final BusEtaFragment fragment;

    public BusEtaOptionClickListener(BusEtaFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                BusEtaFragment fragment = this.fragment;
                if (fragment.dialogState == 0) {
                    fragment.dialogState = 1;
                    fragment.busRouteDialog = new BusStopFragment();
                    fragment.busRouteDialog.init();
                    fragment.busRouteDialog.busSlot = 1;
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppStudentID", fragment.studentId);
                    bundle.putInt("AppAccountID", fragment.accountId);
                    fragment.busRouteDialog.setArguments(bundle);
                    BusStopFragment fragment4 = fragment.busRouteDialog;
                    // Each slot gets its own prefStore object, which the picker notifies when it
                    // closes.
                    fragment4.prefStore = new DbHelper(3, this);
                    fragment4.show(fragment.getActivity().getSupportFragmentManager(), "busRouteFragment");
                }
                break;
            }
            case 1: {
                BusEtaFragment fragment = this.fragment;
                if (fragment.dialogState == 0) {
                    fragment.dialogState = 1;
                    fragment.busRouteDialog = new BusStopFragment();
                    fragment.busRouteDialog.init();
                    fragment.busRouteDialog.busSlot = 2;
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppStudentID", fragment.studentId);
                    bundle.putInt("AppAccountID", fragment.accountId);
                    fragment.busRouteDialog.setArguments(bundle);
                    BusStopFragment fragment4 = fragment.busRouteDialog;
                    fragment4.prefStore = new MultiTypeCallback(8, this);
                    fragment4.show(fragment.getActivity().getSupportFragmentManager(), "busRouteFragment");
                }
                break;
            }
            // Requires routeAdapter to be set and its target to be a HomeActionClickListener, or
            // the cast or field access throws; activeCount is reset to 0 and the loading bar
            // hidden before the card is dismissed.
            default: {
                BusEtaFragment fragment = this.fragment;
                HomeFragment homeFragment = ((HomeActionClickListener) fragment.routeAdapter.target).fragment;
                homeFragment.activeCount = 0;
                homeFragment.loadingBar.setVisibility(8);
                fragment.dismiss();
                break;
            }
        }
    }

}
