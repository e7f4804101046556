/*
 * Receives the result of a BLE operation for one key and continues the eKey flow in one of three
 * modes. Type 0 reports a device's configure result to the server through
 * EKeyFragment.sendRecordRequest. Type 1 handles the selected key in the fragment's list: it
 * updates the selected view and, on success, either records the key or starts addDevice with a
 * chained type 0 callback. Type 2 belongs to EKeyController and uploads the configure result
 * through uploadKeyLog. A result code of 0 means success in every branch.
 */
package app.ekey;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralravik.eclassstudent.R;

import app.student.EKeyItem;
import app.ble.ResultCallback;
import home.EKeyController;

import pl.droidsonroids.gif.GifImageView;

public final class ConfigureResultCallback implements ResultCallback {
    /**
     * Types 0 and 1 require owner to be an EKeyFragment. The second constructor always sets type 2
     * with an EKeyController owner and does not keep the GifImageView it receives.
     */
    public final int type;
    public final Object owner;
    public final EKeyItem eKey;

    public ConfigureResultCallback(EKeyFragment eKeyFragment, EKeyItem eKeyItem, int i) {
        super();
        this.type = i;
        this.owner = eKeyFragment;
        this.eKey = eKeyItem;
    }

    public ConfigureResultCallback(EKeyItem eKeyItem, EKeyController eKeyController, GifImageView gifImageView) {
        super();
        this.type = 2;
        this.owner = eKeyController;
        this.eKey = eKeyItem;
    }

    @Override
    public final void onResult(int i, Bundle bundle) {
        int i2 = this.type;
        EKeyItem eKeyRecord = this.eKey;
        switch (i2) {
            case 0:
                EKeyFragment fragment = (EKeyFragment) this.owner;
                // On success the bundle's electricity value is sent with record type 2. On failure
                // -1 is sent in its place.
                if (i == 0) {
                    bundle.getInt("CONFIGURE_DEVICE_WIEGAND");
                    bundle.getInt("CONFIGURE_DEVICE_OPENTIMESECOND");
                    bundle.getInt("CONFIGURE_DEVICE_RELAYSWITCH");
                    int electricity = bundle.getInt("CONFIGURE_DEVICE_ELECTRICITY");
                    fragment.sendRecordRequest(eKeyRecord.devSn, 2, electricity);
                } else {
                    fragment.sendRecordRequest(eKeyRecord.devSn, 2, -1);
                }
                // Clears the selection flag whether or not the configure step succeeded.
                fragment.keyChosen = false;
                break;
            case 1:
                EKeyFragment fragment2 = (EKeyFragment) this.owner;
                if (i == 0) {
                    // A view that contains keyIconConnecting is treated as a list row and gets the
                    // row-opening state. Otherwise the selected view is itself the key icon and
                    // gets the loading state.
                    if (fragment2.selectedView.findViewById(R.id.keyIconConnecting) != null) {
                        EKeyFragment.showRowOpening(fragment2, fragment2.selectedView);
                    } else {
                        EKeyFragment.showKeyLoading(fragment2, fragment2.selectedView);
                    }
                    // When the flow comes from login, no record is sent and the selection is
                    // released at once.
                    if (!fragment2.isFromLogin) {
                        // Model 3 keys are recorded immediately with 100 as the value. Other
                        // models go through bluetoothScanner.addDevice, whose result is handed to
                        // a type 0 callback.
                        if (eKeyRecord.keyModel == 3) {
                            fragment2.sendRecordRequest(eKeyRecord.devSn, 2, 100);
                        } else {
                            int addDevice = fragment2.bluetoothScanner.addDevice(eKeyRecord.devSn, eKeyRecord.devMac, eKeyRecord.devType, eKeyRecord.eKey, new ConfigureResultCallback(fragment2, eKeyRecord, 0));
                            // A nonzero return from addDevice sends the record with -1 and
                            // releases the selection here.
                            if (addDevice != 0) {
                                fragment2.sendRecordRequest(eKeyRecord.devSn, 2, -1);
                                fragment2.keyChosen = false;
                            }
                        }
                    } else {
                        fragment2.keyChosen = false;
                    }
                } else {
                    View selected = fragment2.selectedView;
                    // Uses the same fallback as the success branch: the selected view itself when
                    // it holds no connecting icon. Its drawable is cleared and the row becomes
                    // clickable again.
                    ImageView img = (GifImageView) selected.findViewById(R.id.keyIconConnecting);
                    if (img == null) {
                        img = (GifImageView) selected;
                    }
                    selected.setClickable(true);
                    img.setImageDrawable(null);
                    // Outside login a failure is recorded as type 3 with -1. From login the info
                    // dialog is shown and the selection is released.
                    if (!fragment2.isFromLogin) {
                        fragment2.sendRecordRequest(eKeyRecord.devSn, 3, -1);
                    } else {
                        EKeyFragment.showInfoDialog(fragment2);
                        fragment2.keyChosen = false;
                    }
                }
                break;
            default:
                EKeyController controller = (EKeyController) this.owner;
                if (i == 0) {
                    bundle.getInt("CONFIGURE_DEVICE_WIEGAND");
                    bundle.getInt("CONFIGURE_DEVICE_OPENTIMESECOND");
                    bundle.getInt("CONFIGURE_DEVICE_RELAYSWITCH");
                    int electricity = bundle.getInt("CONFIGURE_DEVICE_ELECTRICITY");
                    controller.uploadKeyLog(eKeyRecord.devSn, 2, electricity);
                } else {
                    controller.uploadKeyLog(eKeyRecord.devSn, 2, -1);
                }
                break;
        }
    }
}
