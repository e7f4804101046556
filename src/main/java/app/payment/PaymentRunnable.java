package app.payment;

import android.app.Activity;

import app.payment3.PaymentTopUpFragment;
import app.payment3.PaymentUiRunnable;

import app.collections.ListUtils;
import app.download.DownloadTask;
import app.fetch.core.BatchTask;
import app.fetch.core.FetchClient;

import com.ralravik.eclassstudent.zenvetia2.BatchDownloadActivity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Work run off or on the UI thread, picked by kind. Kinds 0 (PaymentFragment) and 4 (top-up)
 * hand the signed order to the Alipay SDK on a background thread, then tell the SDK's answer on
 * the UI thread: resultStatus 9000 paid, 8000 or 6004 still processing, anything else (6001 is a
 * cancel) not paid. Kind 6 drops a finished download from the batch download list.
 */
public final class PaymentRunnable implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object data;
    // The TaskCompletionSource that MultiTypeCallback.then (its default kind) completes with the
    // result of the payment task.
    public Object completer;

    public PaymentRunnable(Object owner, int kind, Object data) {
        this.owner = owner;
        this.kind = kind;
        this.data = data;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                final PaymentFragment fragment = (PaymentFragment) owner;
                Activity activity = fragment.getActivity();
                final String resultStatus = pay(activity, (String) data);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.progressBar.setVisibility(android.view.View.GONE);
                        String status = resultStatus.equals("9000") ? "0" : resultStatus.equals("8000") || resultStatus.equals("6004") ? "3" : "1";
                        PaymentFragment.showStatusMessage(fragment, status, false);
                    }
                });
                return;
            }
            case 4: {
                final PaymentTopUpFragment fragment = (PaymentTopUpFragment) owner;
                Activity activity = fragment.getActivity();
                final String resultStatus = pay(activity, (String) data);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new PaymentUiRunnable(fragment, 0).run();
                        String status = resultStatus.equals("9000") ? "0" : resultStatus.equals("8000") || resultStatus.equals("6004") ? "1" : "2";
                        PaymentTopUpFragment.showPaymentStatusMessage(fragment, status, false);
                    }
                });
                return;
            }
            case 6: {
                // Posted by the batch download list when a download is finished and saved: the
                // download leaves the client's list (its row goes; its file stays).
                FetchClient client = ((BatchDownloadActivity) owner).fetch;
                synchronized (client.lock) {
                    client.ensureOpen();
                    client.workerHandler.post(new BatchTask(ListUtils.singletonList(((DownloadTask) data).id), client, null, 5));
                }
                return;
            }
            default:
                throw new IllegalStateException("nothing to run for kind " + kind);
        }
    }

    public static String pay(Activity activity, String payInfo) {
        Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
        String resultStatus = result == null ? null : result.get("resultStatus");
        return resultStatus == null ? "" : resultStatus;
    }
}
