package app.payment;

import android.view.View;

/**
 * Runs on the UI thread once a payment attempt of PaymentFragment has ended: the progress bar
 * goes. Kind 1 (the bank app of FPS came back without a result) also says that the payment failed.
 */
public final class UiRunnable implements Runnable {
    public final PaymentFragment fragment;
    public final int kind;

    public UiRunnable(PaymentFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        fragment.progressBar.setVisibility(View.GONE);
        if (kind == 1) {
            PaymentFragment.showStatusMessage(fragment, "1", false);
        }
    }
}
