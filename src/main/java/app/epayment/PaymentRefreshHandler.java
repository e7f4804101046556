/*
 * Handles both pull-to-refresh and the decrypted balance reply for PaymentListFragment. A pull
 * stamps the last-updated label and calls syncBalance. A reply with ReturnResult "Y" saves the
 * balance and optional PPS barcode to EPaymentFragment.prefs and parses the outstanding items and
 * transaction records. It then starts background tasks that replace the stored data and refill the
 * displayed list.
 */
package app.epayment;


import com.ralravik.eclassstudent.includes.MyApplication;

import java.sql.Timestamp;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.background.ApiTask;
import app.dispatch2.ApiResponseParser;
import app.sticker.StickerUtils;

public final class PaymentRefreshHandler implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener, com.android.volley.Response.Listener {
    public final PaymentListFragment fragment;

    public PaymentRefreshHandler(PaymentListFragment paymentListFragment) {
        this.fragment = paymentListFragment;
    }

    @Override
    public void onResponse(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        PaymentListFragment paymentListFragment = this.fragment;
        JSONObject decryptResponse = paymentListFragment.requestCache.decryptResponse(jSONObject);
        decryptResponse.toString();
        try {
            if (decryptResponse.getString("ReturnResult").equals("Y")) {
                paymentListFragment.balance = decryptResponse.getJSONObject("Result").getString("Balance");
                // Keys carry the studentId, so each student keeps its own stored balance; commit
                // writes synchronously on the calling thread.
                EPaymentFragment.prefs.edit()
                        .putString("EPaymentBalance" + paymentListFragment.studentId, paymentListFragment.balance)
                        .commit();
                if (decryptResponse.getJSONObject("Result").has("PPSBarcode")) {
                    String ppsBarcode = decryptResponse.getJSONObject("Result").getString("PPSBarcode");
                    EPaymentFragment.prefs.edit()
                            .putString("EPaymentPPSBarcode" + paymentListFragment.studentId, ppsBarcode)
                            .commit();
                }
                // Both arrays must be present; a missing key throws JSONException, which is
                // printed, and onRefreshComplete is then not reached.
                JSONArray jSONArray = decryptResponse.getJSONObject("Result").getJSONArray("OutstandingPaymentItems");
                JSONArray jSONArray2 = decryptResponse.getJSONObject("Result").getJSONArray("TransactionRecords");
                paymentListFragment.outstandingItems = ApiResponseParser.parsePayments(paymentListFragment.studentId, jSONArray);
                paymentListFragment.transactionItems = ApiResponseParser.parseWalletLogs(paymentListFragment.studentId, jSONArray2);
                // With outstanding items, ApiTask mode 22 takes over; with none, PaymentTask type
                // 0 deletes this student's stored outstanding payments.
                if (paymentListFragment.outstandingItems.size() > 0) {
                    new ApiTask(this, 22, null).execute(new String[0]);
                } else {
                    new PaymentTask(this, 0).execute(new String[0]);
                }
                // With records, PaymentTask type 1 replaces the stored records and reloads the
                // list. With none, the list is emptied at once, the footer is attached if only the
                // baseline footer is there, and type 2 deletes the stored records.
                if (paymentListFragment.transactionItems.size() > 0) {
                    new PaymentTask(this, 1).execute(new String[0]);
                } else {
                    paymentListFragment.displayedItems.clear();
                    paymentListFragment.adapter.notifyDataSetChanged();
                    if (paymentListFragment.listView.getRefreshableView().getFooterViewsCount() == 1) {
                        paymentListFragment.listView.getRefreshableView()
                                .addFooterView(paymentListFragment.footerView, null, false);
                    }
                    new PaymentTask(this, 2).execute(new String[0]);
                }
                // Ends the refresh animation straight away while the started tasks may still be
                // running.
                paymentListFragment.listView.onRefreshComplete();
            } else {
                paymentListFragment.listView.onRefreshComplete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase pullRefreshView) {
        Timestamp stamp = new Timestamp(new Date().getTime());
        PaymentListFragment paymentListFragment = this.fragment;
        MyApplication app = paymentListFragment.app;
        Boolean bool = Boolean.TRUE;
        String label = StickerUtils.formatRelativeDate(stamp, app, bool, bool);
        pullRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        paymentListFragment.syncBalance();
    }
}
