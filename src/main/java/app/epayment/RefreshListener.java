/*
 * Drives the balance refresh for an AccountBalanceFragment. A pull gesture stamps a last-updated
 * label and calls syncBalance, and the response handler stores balance and barcode in the shared
 * preferences. It then rebuilds the outstanding-payment and transaction data, starting a
 * PaymentBalanceTask in mode 0 or 1 for whichever list is non-empty.
 */
package app.epayment;



import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import app.sticker.StickerUtils;

import java.sql.Timestamp;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RefreshListener implements OnRefreshListener, Response.Listener {

    public final AccountBalanceFragment fragment;

    public RefreshListener(AccountBalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object o) {
        JSONObject object = (JSONObject) o;
        JSONObject json = fragment.requestCache.decryptResponse(object);

        json.toString();

        try {
            // Only a "Y" result changes anything. On a JSONException,
            // onRefreshComplete is not reached in this method.
            if (json.getString("ReturnResult").equals("Y")) {
                // getString throws if "Balance" is missing, so the null check below does not cover
                // an absent key.
                fragment.balance = json.getJSONObject("Result").getString("Balance");
                if (fragment.balance != null) {
                    EPaymentFragment.prefs.edit().putString("EPaymentBalance" + fragment.studentId, fragment.balance).commit();
                }

                if (json.getJSONObject("Result").has("PPSBarcode")) {
                    String barcode = json.getJSONObject("Result").getString("PPSBarcode");
                    // Writing this key through the shared prefs object triggers
                    // BarcodePrefsListener when an EPaymentFragment is resumed, which refreshes
                    // its barcode menu item.
                    EPaymentFragment.prefs.edit().putString("EPaymentPPSBarcode" + fragment.studentId, barcode).commit();
                }

                JSONArray items = json.getJSONObject("Result").getJSONArray("OutstandingPaymentItems");
                JSONArray temp = json.getJSONObject("Result").getJSONArray("TransactionRecords");

                fragment.pendingItems = fragment.ti.parsePayments(fragment.studentId, items);
                fragment.recordItems = fragment.ti.parseWalletLogs(fragment.studentId, temp);

                // The stored outstanding rows are cleared before deciding whether new ones exist,
                // so an empty response leaves none stored.
                fragment.settingsDb.deleteOutstandingPayments(fragment.studentId);

                if (fragment.pendingItems.size() > 0) {
                    PaymentBalanceTask task = new PaymentBalanceTask(this, 0);
                    task.execute();
                } else {
                    // The footer is added only when exactly one footer is present. After it is
                    // added the count is 2, so later empty refreshes do not stack it again.
                    if (fragment.sEPaymentList.getRefreshableView().getFooterViewsCount() == 1) {
                        fragment.sEPaymentList.getRefreshableView().addFooterView(fragment.footerView, null, false);
                    }
                    EPaymentFragment.recordCountView.setVisibility(4);
                    fragment.items.clear();
                    fragment.adapter.notifyDataSetChanged();
                }

                // Transaction records follow the same pattern: delete the stored rows, then start
                // mode 1 only when the response had any.
                fragment.settingsDb.deleteTransactionRecords(fragment.studentId);

                if (fragment.recordItems.size() > 0) {
                    PaymentBalanceTask task = new PaymentBalanceTask(this, 1);
                    task.execute();
                }

                fragment.sEPaymentList.onRefreshComplete();
            } else {
                fragment.sEPaymentList.onRefreshComplete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshLayout) {
        // Formats the current time through the sticker utility and shows it as the pull-to-refresh
        // last-updated label before the sync request starts.
        String currentTime = StickerUtils.formatRelativeDate(new Timestamp(new Date().getTime()), fragment.app, true, true);
        refreshLayout.getLoadingLayoutProxy().setLastUpdatedLabel(currentTime);
        fragment.syncBalance();
    }
}
