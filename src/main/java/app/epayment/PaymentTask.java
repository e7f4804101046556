/*
 * Runs database work for a PaymentRefreshHandler's fragment on a worker thread, chosen by
 * taskType. Type 0 deletes the student's stored outstanding payments, type 1 replaces the stored
 * transaction records with transactionItems, and any other type only deletes the records. Only
 * type 1 then reloads displayedItems on the UI thread and updates the balance text and footer.
 */
package app.epayment;

import android.os.AsyncTask;

public final class PaymentTask extends AsyncTask {
    public final int taskType;
    public final PaymentRefreshHandler handler;

    public PaymentTask(PaymentRefreshHandler paymentRefreshHandler, int i) {
        this.taskType = i;
        this.handler = paymentRefreshHandler;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        PaymentListFragment paymentListFragment;
        switch (this.taskType) {
            case 0:
                paymentListFragment = this.handler.fragment;
                paymentListFragment.settingsDb.deleteOutstandingPayments(paymentListFragment.studentId);
                break;
            case 1:
                PaymentRefreshHandler paymentRefreshHandler = this.handler;
                paymentListFragment = paymentRefreshHandler.fragment;
                // Deleting before inserting makes the stored records match the latest reply
                // instead of adding to earlier ones.
                paymentListFragment.settingsDb.deleteTransactionRecords(paymentListFragment.studentId);
                paymentListFragment = paymentRefreshHandler.fragment;
                paymentListFragment.settingsDb.insertTransactionRecords(paymentListFragment.transactionItems);
                break;
            default:
                paymentListFragment = this.handler.fragment;
                paymentListFragment.settingsDb.deleteTransactionRecords(paymentListFragment.studentId);
                break;
        }
        return null;
    }

    @Override
    public void onPostExecute(Object obj) {
        switch (this.taskType) {
            case 1:
                super.onPostExecute(obj);
                PaymentRefreshHandler paymentRefreshHandler = this.handler;
                // Clear and addAll keep the adapter's list instance; updateFooterVisibility reads
                // the refilled list, so it runs after the reload.
                paymentRefreshHandler.fragment.displayedItems.clear();
                PaymentListFragment paymentListFragment = paymentRefreshHandler.fragment;
                paymentListFragment.displayedItems.addAll(
                        paymentListFragment.settingsDb.getTransactionRecords(paymentListFragment.studentId));
                paymentListFragment.adapter.notifyDataSetChanged();
                // balance was set by PaymentRefreshHandler before this task started.
                EPaymentFragment.balanceText.setText("$" + paymentListFragment.balance);
                PaymentListFragment.updateFooterVisibility(paymentListFragment);
                break;
            default:
                super.onPostExecute(obj);
                break;
        }
    }
}
