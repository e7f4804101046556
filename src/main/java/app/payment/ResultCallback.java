/*
 * Fills the fee-selection screen of a PaymentFragment from a decrypted server reply, one entry per
 * comma-separated key. Each key maps to an amount and a display label. A ParseError falls back to
 * the default amount and an empty label for every key. Any other network error only shows an
 * alert.
 */
package app.payment;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;

import app.sticker.StickerUtils;


import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResultCallback implements Response.Listener, Response.ErrorListener {
    public final PaymentFragment view;
    public final String keys;
    public final String defaultValue;
    public final String title;
    public final String moduleCode;

    public ResultCallback(PaymentFragment view, String keys, String defaultValue, String title, String moduleCode) {
        this.view = view;
        this.keys = keys;
        this.defaultValue = defaultValue;
        this.title = title;
        this.moduleCode = moduleCode;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        PaymentFragment v = view;
        error.toString();
        // Only ParseError takes the fallback path. Other errors show the alert and leave the
        // progress bar as it was.
        if (!(error instanceof ParseError)) {
            v.showAlert(v.app.getString(2131952600));
            return;
        }
        v.progressBar.setVisibility(View.GONE);
        HashMap<String, String> feeMap = new HashMap<>();
        HashMap<String, String> showFeeMap = new HashMap<>();
        // Keys are split on commas; for example "a,b" with default "0" gives {a=0, b=0} and empty
        // labels. A repeated key collapses into one map entry.
        String[] keyArr = keys.split(",");
        for (String key : keyArr) {
            feeMap.put(key, defaultValue);
            showFeeMap.put(key, "");
        }
        v.showFeeSelection(title, moduleCode, defaultValue, feeMap, showFeeMap);
    }

    @Override
    public void onResponse(Object response) {
        String t = title;
        String m = moduleCode;
        JSONObject obj = (JSONObject) response;
        PaymentFragment v = view;
        JSONObject d = v.jsonClient.decryptResponse(obj);
        d.toString();
        try {
            v.progressBar.setVisibility(View.GONE);
            HashMap<String, String> feeMap = new HashMap<>();
            HashMap<String, String> showFeeMap = new HashMap<>();
            String[] keyArr = keys.split(",");
            // A reply without ReturnResult throws and ends in the generic alert.
            String returnResult = d.getString("ReturnResult");
            for (String key : keyArr) {
                String fee = defaultValue;
                String showFee = "";
                // When ReturnResult is "Y", a key missing from Result is left out of both maps
                // entirely. Any other value fills every key with the default amount and an empty
                // label.
                if (returnResult.equals("Y")) {
                    JSONObject result = d.getJSONObject("Result");
                    if (result.has(key)) {
                        fee = result.getString(key);
                        if (result.has("ShowFee")) {
                            Object showFeeObj = result.get("ShowFee");
                            // ShowFee is used only when it is a JSON object holding this key. Its
                            // label is read from "en" when the current language tag is "en" and
                            // from "b5" otherwise; a missing field throws.
                            if (showFeeObj instanceof JSONObject) {
                                JSONObject showFeeObject = result.getJSONObject("ShowFee");
                                if (showFeeObject.has(key)) {
                                    JSONObject feeObject = showFeeObject.getJSONObject(key);
                                    showFee = StickerUtils.currentLanguageTag().equals("en") ? feeObject.getString("en") : feeObject.getString("b5");
                                }
                            }
                        }
                        feeMap.put(key, fee);
                        showFeeMap.put(key, showFee);
                    }
                } else {
                    feeMap.put(key, fee);
                    showFeeMap.put(key, showFee);
                }
            }
            // The default amount is passed separately as well as inside feeMap.
            v.showFeeSelection(t, m, defaultValue, feeMap, showFeeMap);
        } catch (JSONException e) {
            v.showAlert(v.app.getString(2131952600));
            e.printStackTrace();
        }
    }
}
