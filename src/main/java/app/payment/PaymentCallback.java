/*
 * Serves as the Volley listener, Volley error listener and pull-to-refresh listener for a
 * PaymentFragment. mode selects the error handling. A successful response is decrypted and checked
 * in two error layers. The need_refresh flag is stored in the fragment's preferences, and the
 * Base64 response_data is then decoded into JSON. That JSON either opens a QR-code URL or supplies
 * the seven fields for WeChat Pay. A pull-to-refresh updates the "last updated" label and
 * resubmits the pending payment.
 */
package app.payment;

import android.util.Base64;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.sticker.StickerUtils;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.sql.Timestamp;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentCallback implements Response.ErrorListener, PullToRefreshBase.OnRefreshListener, Response.Listener {
    public final int mode;
    public final PaymentFragment view;

    public PaymentCallback(PaymentFragment view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        PaymentFragment v = view;
        // Modes 0, 1 and 3 show the same alert string. Any other mode, for example 2, shows no
        // alert and reloads the payment list instead.
        switch (mode) {
            case 0:
                v.showAlert(v.app.getString(2131952600));
                error.toString();
                break;
            case 1:
                v.showAlert(v.app.getString(2131952600));
                error.toString();
                String key = MyApplication.encryptionKey;
                break;
            case 3:
                v.showAlert(v.app.getString(2131952600));
                error.toString();
                break;
            default:
                error.toString();
                v.refreshPaymentList(false);
                break;
        }
    }

    @Override
    public void onResponse(Object rawResponse) {
        final JSONObject obj = (JSONObject) rawResponse;
        PaymentFragment v = view;
        JSONObject response = v.jsonClient.decryptResponse(obj);
        response.toString();
        try {
            String statusLabel;
            // JSONObject.get throws when ErrorCode is absent, so such a response ends in the catch
            // block's generic alert. The MethodResult path is reached only when ErrorCode exists
            // but is not a string.
            if (response.get("ErrorCode") instanceof String) {
                statusLabel = response.getString("ErrorCode");
                PaymentFragment.showStatusMessage(v, statusLabel, false);
                return;
            }
            JSONObject methodResult = response.getJSONObject("MethodResult");
            statusLabel = methodResult.getString("errorCode");
            // A non-empty errorCode is shown through a message resource formatted with that code.
            if (!statusLabel.isEmpty()) {
                v.showAlert(v.app.getString(2131952601, statusLabel));
                return;
            }
            boolean needRefresh = methodResult.has("need_refresh") && methodResult.getBoolean("need_refresh");
            // The preference key joins the school's code and label; for example code "ABC" and
            // label "x" give "need_refreshABC_x". commit() writes synchronously.
            String keyName = new StringBuilder("need_refresh").append(v.schoolInfo.code).append("_").append(v.schoolInfo.label).toString();
            v.prefs.edit().putBoolean(keyName, needRefresh).commit();
            // uniqueCode is stored only when the flag is true; otherwise pendingPaymentUrl keeps
            // whatever value it had.
            if (needRefresh)
                v.pendingPaymentUrl = methodResult.getString("uniqueCode");
            v.progressBar.setVisibility(View.GONE);
            // Flags 0 selects android.util.Base64's default decoding; the decoded bytes are read
            // as a JSON object.
            JSONObject json = new JSONObject(new String(Base64.decode(methodResult.getString("response_data"), 0)));
            boolean isBocBill = json.has("is_bocbill") && json.getBoolean("is_bocbill");
            boolean isIC = json.has("is_icbc") && json.getBoolean("is_icbc");
            // Either bank flag sends the user to the QR-code URL. Otherwise all seven fields below
            // are required, and a missing one throws into the generic alert after the progress bar
            // has already been hidden.
            if (isBocBill || isIC) {
                PaymentFragment.openWeChatPayment(v, json.getString("qrCodeUrl"));
                return;
            }
            String appID = json.getString("AppID");
            String mchID = json.getString("MchID");
            String pkg = json.getString("Package");
            String id = json.getString("PrepayID");
            String nonce = json.getString("NonceStr");
            String time = json.getString("TimeStamp");
            String signature = json.getString("Signature");
            PaymentFragment.launchWeChatPay(view, appID, mchID, pkg, id, nonce, time, signature);
        } catch (JSONException e) {
            v.showAlert(v.app.getString(2131952600));
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        Timestamp lableTimestamp;
        PaymentFragment v = view;
        lableTimestamp = new Timestamp(new Date().getTime());
        // The label shows the current time, formatted relative to now by StickerUtils.
        String dayStr = StickerUtils.formatRelativeDate(lableTimestamp, v.app, true, true);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(dayStr);
        v.resubmitPendingPayment(false);
    }
}
