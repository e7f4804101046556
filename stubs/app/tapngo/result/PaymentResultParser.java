/*
 * Stand-in for the result reader of the Tap & Go wallet SDK, which no registry serves.
 */
package app.tapngo.result;

import android.content.Context;
import android.content.Intent;

/**
 * Reads the wallet's answer returned to onActivityResult (request code 100): status "0" means
 * paid. An answer without a status reads as not paid.
 */
public class PaymentResultParser {
    public final String status;

    public PaymentResultParser(Context context, Intent data) {
        this.status = data == null ? null : data.getStringExtra("status");
    }
}
