/*
 * Stand-in for the record store of the door readers' BLE SDK, which no registry serves (here,
 * not in stubs/, because it is typed by the app's PaymentRequestBuilder, which holds the store's
 * helper and its insert): made on first use, it opens opendoor_record_info.
 */
package app.ble;

import app.common.ContextProvider;
import app.payment.PaymentRequestBuilder;

public final class OpenDoorRecordStore {
    public static final PaymentRequestBuilder store;

    static {
        PaymentRequestBuilder.dbHelper = new OpenDoorDbHelper(ContextProvider.getContext());
        store = new PaymentRequestBuilder(7);
    }
}
