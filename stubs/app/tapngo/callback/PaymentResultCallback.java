/*
 * Stand-in for the payment-result callback of the Tap & Go wallet SDK, which no registry serves.
 */
package app.tapngo.callback;

/**
 * Told when the wallet has finished with a payment (the screen then refreshes its state).
 */
public interface PaymentResultCallback {
    void refreshAfterPayment();
}
