package app.payment3;

/**
 * Runs on the UI thread once a payment attempt has ended. Kind 0 makes the payment methods
 * clickable again; kind 1 (the bank app of FPS came back without a result) also says that the
 * payment failed.
 */
public final class PaymentUiRunnable implements Runnable {
    public final PaymentTopUpFragment fragment;
    public final int kind;

    public PaymentUiRunnable(PaymentTopUpFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        PaymentTopUpFragment f = this.fragment;
        f.ppsLayout.setEnabled(true);
        f.alipayLayout.setEnabled(true);
        f.alipayCnLayout.setEnabled(true);
        f.fpsLayout.setEnabled(true);
        f.tapAndGoLayout.setEnabled(true);
        f.tngLayout.setEnabled(true);
        f.visaMasterLayout.setEnabled(true);
        f.visaCyberSourceLayout.setEnabled(true);
        f.masterCyberSourceLayout.setEnabled(true);
        f.unionPayLayout.setEnabled(true);
        f.weChatLayout.setEnabled(true);
        if (kind == 1) {
            PaymentTopUpFragment.showPaymentStatusMessage(f, "2", false);
        }
    }
}
