/*
 * Runs the database writes for the payment records screen off the main thread, choosing the work
 * by an integer mode. For mode 1 it then refreshes the records list on the main thread.
 * RecordsRefreshListener creates one task per step after it parses a server reply. Each task
 * reaches the PaymentRecordsFragment through that listener's owner field and reads and writes the
 * fragment's schoolDatabase, studentId, transactionRecords, records and adapter.
 */
package app.payment;

import android.os.AsyncTask;

import app.adapter.MultiTypeListAdapter;


import java.util.ArrayList;

public final class DataLoadTask extends AsyncTask {
    /**
     * Mode 0 deletes outstanding payments. Mode 1 replaces the transaction records and reloads the
     * list. Mode 2 and any other value delete the transaction records only.
     */
    public final int mode;
    public final RecordsRefreshListener owner;

    public DataLoadTask (RecordsRefreshListener owner, int mode) {
      super();
      this.mode = mode;
      this.owner = owner;
    }

    @Override
    public final Object doInBackground (Object[] paramArrayOfObject){

        switch(this.mode) {

            case 0:
                PaymentRecordsFragment paymentRecordsFragment = this.owner.owner;
                paymentRecordsFragment.schoolDatabase.deleteOutstandingPayments(paymentRecordsFragment.studentId);
                return null;

            case 1:
                PaymentRecordsFragment paymentRecordsFragment1 = this.owner.owner;
                // The stored records for this student are deleted first, so the insert starts from
                // none and the table ends up holding just the freshly parsed transactionRecords.
                paymentRecordsFragment1.schoolDatabase.deleteTransactionRecords(paymentRecordsFragment1.studentId);
                paymentRecordsFragment1 = this.owner.owner;
                paymentRecordsFragment1.schoolDatabase.insertTransactionRecords(paymentRecordsFragment1.transactionRecords);
                return null;

            case 2:
            default:
                PaymentRecordsFragment paymentRecordsFragment2 = this.owner.owner;
                paymentRecordsFragment2.schoolDatabase.deleteTransactionRecords(paymentRecordsFragment2.studentId);
                return null;
        }
    }

    @Override
    public void onPostExecute (Object param1String) {

        switch(this.mode) {

            case 1:
                super.onPostExecute((String) param1String);
                RecordsRefreshListener transactionRecordsFragment = this.owner;
                (transactionRecordsFragment.owner).records.clear();
                PaymentRecordsFragment transactionRecordsFragment1 = transactionRecordsFragment.owner;
                transactionRecordsFragment1.records.addAll(transactionRecordsFragment1.schoolDatabase.getTransactionRecords(transactionRecordsFragment1.studentId));
                transactionRecordsFragment1.adapter.notifyDataSetChanged();
                MultiTypeListAdapter multiTypeListAdapter1 = transactionRecordsFragment1.adapter;
                ArrayList records = transactionRecordsFragment1.records;
                ArrayList arrayList1 = multiTypeListAdapter1.allItems;
                arrayList1.clear();
                arrayList1.addAll(records);
                PaymentHomeFragment.balanceView.setText("$" + transactionRecordsFragment1.balance);
                PaymentRecordsFragment.toggleFooter(transactionRecordsFragment1);
                return;

            default:
                super.onPostExecute(param1String);
                return;
        }
    }
}
