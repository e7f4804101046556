/*
 * Stand-in for the payment entry of the Tap & Go wallet SDK, which no registry serves. The wallet
 * app (com.hktpayment.tapngo) is not rebuilt: where no wallet is installed, doPayment fails the
 * way the SDK does, so nothing is ever paid through this stand-in.
 */
package app.tapngo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.tapngo.callback.PaymentResultCallback;
import app.tapngo.error.TapNGoException;

/**
 * One payment to the Tap & Go wallet: the merchant's appId, apiKey and publicKey, then the order
 * (setPayment), then doPayment, which opens the wallet for request code 100.
 */
public class TapNGoSDK {
    public static final String WALLET_PACKAGE = "com.hktpayment.tapngo";

    public final String appId;
    public final String apiKey;
    public final String publicKey;
    public String orderId;
    public double amount;
    public String callbackUrl;

    public TapNGoSDK(String appId, String apiKey, String publicKey) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.publicKey = publicKey;
    }

    public void setPayment(String orderId, double amount, String callbackUrl) {
        this.orderId = orderId;
        this.amount = amount;
        this.callbackUrl = callbackUrl;
    }

    public void doPayment(Activity activity, PaymentResultCallback callback) throws TapNGoException {
        if (orderId == null) {
            throw new TapNGoException("You should payment for TapNGoPayment Object before call doPayment", null);
        }
        check(appId != null && !appId.isEmpty(), TapNGoException.ErrorType.APP_ID);
        check(apiKey != null && !apiKey.isEmpty(), TapNGoException.ErrorType.API_KEY);
        check(publicKey != null && !publicKey.isEmpty(), TapNGoException.ErrorType.PUBLIC_KEY);
        check(!orderId.isEmpty(), TapNGoException.ErrorType.ORDER_ID);
        check(amount > 0, TapNGoException.ErrorType.AMOUNT);
        check(callbackUrl != null && !callbackUrl.isEmpty(), TapNGoException.ErrorType.CALLBACK_URL);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tapngo://payment?appId=" + Uri.encode(appId)
                + "&orderId=" + Uri.encode(orderId) + "&amount=" + amount + "&callback=" + Uri.encode(callbackUrl)));
        intent.setPackage(WALLET_PACKAGE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            throw new TapNGoException("Cannot find Wallet on this device, or the installed Wallet do not support this SDK version", null);
        }
        activity.startActivityForResult(intent, 100);
    }

    private static void check(boolean valid, TapNGoException.ErrorType type) throws TapNGoException {
        if (!valid) {
            throw new TapNGoException("PayStatement info not valid", type);
        }
    }
}
