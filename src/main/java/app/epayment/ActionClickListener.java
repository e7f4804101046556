/*
 * Handles menu item taps by an integer type fixed at construction, with the target object cast to
 * match that type. Type 0 opens a BarcodeDialog for an EPaymentFragment, while every other type
 * asks a bus route list or bus stop list activity to go back.
 */
package app.epayment;

import android.os.Bundle;
import android.view.MenuItem;

import com.ralravik.eclassstudent.busRoute.BusRouteListActivity;
import com.ralravik.eclassstudent.busRoute.BusStopListActivity;

public final class ActionClickListener implements MenuItem.OnMenuItemClickListener {
    public final int type;

    public final Object target;

    public ActionClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem paramMenuItem) {
        // Only type 0 returns true to consume the tap. The back-press branches return false. Any
        // type other than 0 or 1 reaches the stop-list cast, so the target must be a
        // BusStopListActivity or the cast throws.
        switch (this.type) {
            case 0:
                BarcodeDialog barcodeDialog = new BarcodeDialog();
                Bundle bundle = new Bundle();
                // Both the barcode text and the fragment manager come from the fragment at tap
                // time, so the dialog shows whatever barcode the fragment holds at that moment.
                EPaymentFragment ePaymentFragment = (EPaymentFragment)this.target;
                bundle.putString("Barcode", ePaymentFragment.barcode);
                barcodeDialog.setArguments(bundle);
                barcodeDialog.show(ePaymentFragment.fragmentManager, null);
                return true;
            case 1:
                ((BusRouteListActivity)this.target).onBackPressed();
                return false;
            case 2:
                break;
        }
        ((BusStopListActivity)this.target).onBackPressed();
        return false;
    }
}
