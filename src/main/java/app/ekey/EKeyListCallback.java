/*
 * Handles the server reply that lists the user's eKeys for EKeyFragment. onResponse decrypts the
 * JSON and builds EKeyItem objects from the "PriorityEKey" array and then the "NormalKey" array.
 * It replaces the fragment's stored keys with them and saves whether any key is valid for all
 * time. It then picks the layout the fragment shows from the key count and the Bluetooth state. A
 * network error ends in the info dialog; a JSON parse failure ends in the empty state.
 */
package app.ekey;

import android.content.SharedPreferences;
import android.view.View;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.student.EKeyItem;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class EKeyListCallback implements Response.Listener, Response.ErrorListener {
    public final EKeyFragment fragment;

    public EKeyListCallback(EKeyFragment eKeyFragment) {
        this.fragment = eKeyFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Objects.toString(error);
        String encryptionKey = MyApplication.encryptionKey;
        EKeyFragment fragment = this.fragment;
        // Releases the selection before telling the user the request failed.
        fragment.keyChosen = false;
        EKeyFragment.showInfoDialog(fragment);
    }

    @Override
    public void onResponse(Object obj) {
        JSONObject jsonObject = (JSONObject) obj;
        EKeyFragment fragment = this.fragment;
        JSONObject decrypted = fragment.keyBleHelper.decryptResponse(jsonObject);
        decrypted.toString();
        String encryptionKey = MyApplication.encryptionKey;
        ArrayList eKeyItems = new ArrayList();
        try {
            // Any ReturnResult other than "Y" changes nothing: the stored keys, the preference and
            // the layout all stay as they were.
            if (decrypted.getString("ReturnResult").equals("Y")) {
                JSONObject result = decrypted.getJSONObject("Result");
                JSONArray priorityEKeys = result.getJSONArray("PriorityEKey");
                // Starts as the number of priority keys and later serves as a running priority
                // number for normal keys.
                int priorityCount = priorityEKeys.length();
                boolean containsForever = false;

                for (int i = 0; i < priorityEKeys.length(); i++) {
                    JSONObject item = priorityEKeys.getJSONObject(i);
                    String devSn = item.getString("DevSn");
                    String devMac = item.getString("DevMac");
                    int priority = item.getInt("Priority");
                    String devTypeStr = item.getString("DevType");
                    // An empty DevType becomes 0. Any other non-numeric text makes parseInt throw
                    // NumberFormatException, which is not a JSONException.
                    int devType = devTypeStr.equals("") ? 0 : Integer.parseInt(devTypeStr);
                    int keyStatus = item.getInt("KeyStatus");
                    String keyCode = item.getString("EKey");
                    String title = item.getString("Title");
                    String time = item.getString("Time");
                    // eKeyModel is optional and defaults to 0.
                    int eKeyModel = item.has("eKeyModel") ? item.getInt("eKeyModel") : 0;
                    // A Time containing "all" marks a key with no time limit. One such key in
                    // either array sets the stored flag to true.
                    if (time.contains("all")) {
                        containsForever = true;
                    }
                    // With keyType 1, status 1 is stored as 2, the same mapping KeyListAdapter
                    // applies outside select mode.
                    if (fragment.keyType == 1 && keyStatus == 1) {
                        keyStatus = 2;
                    }
                    // Priority keys keep the Priority value sent by the server.
                    eKeyItems.add(new EKeyItem(devSn, devMac, devType, keyCode, title, time, keyStatus, eKeyModel, "", priority));
                }

                JSONArray normalEKeys = result.getJSONArray("NormalKey");
                for (int i = 0; i < normalEKeys.length(); i++) {
                    JSONObject item = normalEKeys.getJSONObject(i);
                    String devSn = item.getString("DevSn");
                    String devMac = item.getString("DevMac");
                    String devTypeStr = item.getString("DevType");
                    int devType = devTypeStr.equals("") ? 0 : Integer.parseInt(devTypeStr);
                    String keyCode = item.getString("EKey");
                    int keyStatus = item.getInt("KeyStatus");
                    String title = item.getString("Title");
                    String time = item.getString("Time");
                    if (time.contains("all")) {
                        containsForever = true;
                    }
                    int eKeyModel = item.has("eKeyModel") ? item.getInt("eKeyModel") : 0;
                    if (fragment.keyType == 1 && keyStatus == 1) {
                        keyStatus = 2;
                    }
                    // With 1 to 3 priority keys, normal keys continue the numbering until it
                    // reaches 4. For example, with 2 priority keys the first two normal keys get 3
                    // and 4 and the rest get 0. With no priority keys, or 4 or more, every normal
                    // key gets 0.
                    if (priorityCount >= 1 && priorityCount < 4) {
                        priorityCount++;
                        eKeyItems.add(new EKeyItem(devSn, devMac, devType, keyCode, title, time, keyStatus, eKeyModel, "", priorityCount));
                    } else {
                        eKeyItems.add(new EKeyItem(devSn, devMac, devType, keyCode, title, time, keyStatus, eKeyModel, "", 0));
                    }
                }

                // The stored keys are replaced, so later database reads see only this response's
                // keys.
                fragment.ekeyDatabase.replaceEkeys(eKeyItems);

                encryptionKey = MyApplication.encryptionKey;
                SharedPreferences.Editor editor = fragment.appContext.getSharedPreferences("MyPrefsFile", 0).edit();
                editor.putBoolean("isContainForeverValidEKey", containsForever);
                editor.apply();

                boolean bluetoothEnabled = fragment.isBluetoothEnabled();
                // priorityCount only grows from a nonzero start, so this holds exactly when at
                // least one priority key arrived and Bluetooth is on.
                if (priorityCount > 0 && bluetoothEnabled) {
                    fragment.showKeysLayout();
                }

                // There are three outcomes. Keys with Bluetooth off load every key from the
                // database without scanning. No keys shows the empty state. Keys with Bluetooth on
                // fill the priority and normal lists and start a scan.
                if (eKeyItems.size() > 0 && !bluetoothEnabled) {
                    fragment.settingsDialogShown = true;
                    EKeyFragment.loadAllKeysFromDb(fragment);
                    fragment.loadingBar.setVisibility(View.GONE);
                    fragment.emptyLayout.setVisibility(View.INVISIBLE);
                } else if (eKeyItems.size() == 0) {
                    fragment.showEmptyState();
                } else {
                    fragment.loadPriorityKeys();
                    fragment.loadKeysFromDb();
                    fragment.loadingBar.setVisibility(View.GONE);
                    fragment.scanLayout.setVisibility(View.VISIBLE);
                    fragment.emptyLayout.setVisibility(View.GONE);
                    fragment.startScan();
                }

                ArrayList allKeys = fragment.ekeyDatabase.listEkeys();
                allKeys.size();
                Iterator it = allKeys.iterator();
                while (it.hasNext()) {
                    EKeyItem key = (EKeyItem) it.next();
                    String keyMac = key.devMac;
                    encryptionKey = MyApplication.encryptionKey;
                }

                // Runs after every "Y" response, including one with no keys.
                fragment.keyAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            // Every JSON read comes before the database replacement, so a missing field aborts the
            // update with the old keys still stored.
            e.printStackTrace();
            fragment.showEmptyState();
        }
    }
}
