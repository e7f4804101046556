/*
 * Persists payment data for a RefreshListener's fragment on a worker thread. Type 0 saves
 * pendingItems to settingsDb and then, on the UI thread, reloads the student's outstanding
 * payments into the fragment's items list and refreshes the total text, the balance, the count
 * badge and the footer. Any other type saves recordItems and does nothing afterwards.
 */
package app.epayment;

import android.os.AsyncTask;

public final class PaymentBalanceTask extends AsyncTask {
    public final int taskType;
    public final RefreshListener owner;

    public PaymentBalanceTask(RefreshListener refreshListener, int i) {
        this.taskType = i;
        this.owner = refreshListener;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        AccountBalanceFragment fragment;
        switch (this.taskType) {
            case 0:
                fragment = this.owner.fragment;
                fragment.settingsDb.insertOutstandingPayments(fragment.pendingItems);
                break;
            default:
                fragment = this.owner.fragment;
                fragment.settingsDb.insertTransactionRecords(fragment.recordItems);
                break;
        }
        return null;
    }

    @Override
    public void onPostExecute(Object obj) {
        switch (this.taskType) {
            case 0:
                super.onPostExecute(obj);
                RefreshListener refreshListener = this.owner;
                // Clearing and refilling in place keeps the adapter's list instance;
                // notifyDataSetChanged must follow before the helpers read items.
                refreshListener.fragment.items.clear();
                AccountBalanceFragment accountBalanceFragment = refreshListener.fragment;
                accountBalanceFragment.items.addAll(
                        accountBalanceFragment.settingsDb.getOutstandingPayments(accountBalanceFragment.studentId));
                accountBalanceFragment.adapter.notifyDataSetChanged();
                String paymentAmount = AccountBalanceFragment.calculateTotal(accountBalanceFragment);
                accountBalanceFragment.totalText.setText(
                        accountBalanceFragment.getResources().getString(2131952054) + "    $" + paymentAmount);
                EPaymentFragment.balanceText.setText("$" + accountBalanceFragment.balance);
                AccountBalanceFragment.updateCountBadge(accountBalanceFragment);
                AccountBalanceFragment.updateFooterVisibility(accountBalanceFragment);
                break;
            default:
                super.onPostExecute(obj);
                break;
        }
    }
}
