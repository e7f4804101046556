package app.torsatro;

import android.os.AsyncTask;
import android.view.View;

import app.epayment.EPaymentFragment;
import app.epayment.PaymentListFragment;
import app.payment.PaymentRecordsFragment;

import java.util.ArrayList;

/**
 * Reads the stored outstanding payment items of the records screen that resumed (the ePayment
 * transactions tab or the payment records of the payment home) and shows their number on that
 * screen's badge: hidden at 0, the number up to 99, the "more" label above.
 */
public final class OutstandingLoadTask extends AsyncTask<String, Void, ArrayList> {
    public final Object fragment;

    public OutstandingLoadTask(Object fragment) {
        this.fragment = fragment;
    }

    @Override
    protected ArrayList doInBackground(String... params) {
        if (fragment instanceof PaymentListFragment) {
            PaymentListFragment listFragment = (PaymentListFragment) fragment;
            return listFragment.settingsDb.getOutstandingPayments(listFragment.studentId);
        }
        PaymentRecordsFragment recordsFragment = (PaymentRecordsFragment) fragment;
        return recordsFragment.schoolDatabase.getOutstandingPayments(recordsFragment.studentId);
    }

    @Override
    protected void onPostExecute(ArrayList items) {
        if (fragment instanceof PaymentListFragment) {
            PaymentListFragment listFragment = (PaymentListFragment) fragment;
            listFragment.outstandingItems = items;
            if (items.isEmpty()) {
                EPaymentFragment.recordCountView.setVisibility(View.INVISIBLE);
            } else {
                EPaymentFragment.recordCountView.setVisibility(View.VISIBLE);
                EPaymentFragment.recordCountView.setText(items.size() <= 99 ? String.valueOf(items.size())
                        : listFragment.getResources().getString(com.ralravik.eclassstudent.R.string.ePayment_MoreTransactionRecords));
            }
            return;
        }
        PaymentRecordsFragment recordsFragment = (PaymentRecordsFragment) fragment;
        recordsFragment.outstandingItems = items;
        PaymentRecordsFragment.updateRecordCount(recordsFragment, items);
    }
}
