/*
 * Handles both the pull-to-refresh gesture and the server's reply to the records request for one
 * PaymentRecordsFragment. onRefresh updates the last-updated label and calls refreshRecords, which
 * leads to a request whose reply arrives in onResponse. onResponse decrypts the reply, caches the
 * balance, parses the outstanding items and transaction records into the fragment, and starts
 * background tasks that store or clear them. Those DataLoadTask instances reach the fragment
 * through the owner field.
 */
package app.payment;

import app.adapter.MultiTypeListAdapter;
import app.background.ApiTask;
import app.dispatch2.ApiResponseParser;
import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import app.sticker.StickerUtils;


import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public final class RecordsRefreshListener implements OnRefreshListener, Response.Listener {
    public final PaymentRecordsFragment owner;

    public RecordsRefreshListener (PaymentRecordsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onResponse (Object param1) {
        JSONObject jsonObject4 = (JSONObject) param1;
        PaymentRecordsFragment paymentRecordsFragment = this.owner;
        JSONObject jsonObject3 = paymentRecordsFragment.apiClient.decryptResponse(jsonObject4);
        jsonObject3.toString();
        JSONObject jsonObject = jsonObject3;
        try {
            // Only a ReturnResult of "Y" updates any data; any other value just ends the refresh
            // indicator.
            if (jsonObject.getString("ReturnResult").equals("Y")) {
                ApiTask apiTask;
                DataLoadTask dataLoadTask;
                JSONObject jsonObject5 = jsonObject;
                paymentRecordsFragment.balance = jsonObject5.getJSONObject("Result").getString("Balance");
                // The balance is cached per student in preferences under "EPaymentBalance"
                // followed by the student id, for example "EPaymentBalance42".
                PaymentHomeFragment.prefs.edit().putString("EPaymentBalance" + paymentRecordsFragment.studentId, paymentRecordsFragment.balance).commit();
                JSONArray jSONArray3 = jsonObject5.getJSONObject("Result").getJSONArray("OutstandingPaymentItems");
                JSONArray jSONArray4 = jsonObject5.getJSONObject("Result").getJSONArray("TransactionRecords");
                ApiResponseParser apiResponseParser1 = paymentRecordsFragment.apiResponseParser;
                int j = paymentRecordsFragment.studentId;
                apiResponseParser1.getClass();
                paymentRecordsFragment.outstandingItems = ApiResponseParser.parsePayments(j, jSONArray3);
                apiResponseParser1 = paymentRecordsFragment.apiResponseParser;
                j = paymentRecordsFragment.studentId;
                apiResponseParser1.getClass();
                paymentRecordsFragment.transactionRecords = ApiResponseParser.parseWalletLogs(j, jSONArray4);
                // When outstanding items are present they go to an ApiTask. When there are none,
                // DataLoadTask mode 0 deletes the stored outstanding payments so that none remain
                // from earlier replies.
                if (paymentRecordsFragment.outstandingItems.size() > 0) {
                    apiTask = new ApiTask(this, 23, null);
                    apiTask.execute(new String[0]);
                } else {
                    dataLoadTask = new DataLoadTask(this, 0);
                    dataLoadTask.execute(new String[0]);
                }
                // When there are transaction records, mode 1 replaces the stored ones and reloads
                // the list after the write. When there are none, the list is emptied here at once
                // and mode 2 deletes the stored records in the background.
                if (paymentRecordsFragment.transactionRecords.size() > 0) {
                    dataLoadTask = new DataLoadTask(this, 1);
                    dataLoadTask.execute(new String[0]);
                } else {
                    paymentRecordsFragment.records.clear();
                    paymentRecordsFragment.adapter.notifyDataSetChanged();
                    MultiTypeListAdapter multiTypeListAdapter1 = paymentRecordsFragment.adapter;
                    ArrayList arrayList = paymentRecordsFragment.records;
                    ArrayList arrayList2 = multiTypeListAdapter1.allItems;
                    arrayList2.clear();
                    arrayList2.addAll(arrayList);
                    // Same rule as toggleFooter: a count of 1 means the empty-box footer is not
                    // yet attached.
                    if (paymentRecordsFragment.listView.getRefreshableView().getFooterViewsCount() == 1)
                        paymentRecordsFragment.listView.getRefreshableView().addFooterView(paymentRecordsFragment.footerView, (Object) null, false);
                    dataLoadTask = new DataLoadTask(this, 2);
                    dataLoadTask.execute(new String[0]);
                }
                paymentRecordsFragment.listView.onRefreshComplete();
            } else {
                paymentRecordsFragment.listView.onRefreshComplete();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRefresh(PullToRefreshBase param1) {
        // The label shows the time of this pull, formatted relative to now by StickerUtils.
        Timestamp timestamp = new Timestamp((new Date()).getTime());
        PaymentRecordsFragment paymentRecordsFragment = this.owner;
        String str2 = StickerUtils.formatRelativeDate(timestamp, paymentRecordsFragment.app, Boolean.TRUE, Boolean.TRUE);
        param1.getLoadingLayoutProxy().setLastUpdatedLabel(str2);
        paymentRecordsFragment.refreshRecords();
    }
}
