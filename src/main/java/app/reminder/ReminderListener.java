/*
 * Validates the reply and writes every value through one editor that is applied once. Only then,
 * if fetchReminder is set and a chat view is open, does it ask that view to check the hours.
 */
package app.reminder;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Response;

import app.groupmessage.GroupMessageApi;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores the non-office-hour reminder (MethodResult: MessageEng, MessageChi and NonOfficeHourAry
 * of StartTimestamp and EndTimestamp in seconds) under the keys the chat reads, prefixed with
 * keyPrefix, with today's fetch time. When asked, the open chat then checks the hours again.
 */
public final class ReminderListener implements Response.Listener<JSONObject> {
    public final GroupMessageApi api;
    public final String keyPrefix;
    public final boolean fetchReminder;

    public ReminderListener(GroupMessageApi api, String keyPrefix, boolean fetchReminder) {
        this.api = api;
        this.keyPrefix = keyPrefix;
        this.fetchReminder = fetchReminder;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject result = response.optJSONObject("MethodResult");
        if (result == null) {
            // Without MethodResult nothing is written, so the earlier windows and fetch time stay
            // stored.
            return;
        }
        JSONArray hours = result.optJSONArray("NonOfficeHourAry");
        // A missing array stores count 0. Readers must stop at the stored count, because keys past
        // it are not removed: three windows followed by two leaves index 2 from the first list.
        int count = hours == null ? 0 : hours.length();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.api.app).edit();
        // Both message texts are stored without keyPrefix, so every prefix shares one pair.
        editor.putString("nonOffice_MessageEng", result.optString("MessageEng"));
        editor.putString("nonOffice_MessageChi", result.optString("MessageChi"));
        editor.putInt(keyPrefix + "_non_office_hour_count", count);
        for (int i = 0; i < count; i++) {
            JSONObject window = hours.optJSONObject(i);
            // A missing timestamp is stored as the string "0".
            editor.putString(keyPrefix + "_non_office_hour_start_timestamp_" + i, window.optString("StartTimestamp", "0"));
            editor.putString(keyPrefix + "_non_office_hour_end_timestamp_" + i, window.optString("EndTimestamp", "0"));
        }
        editor.putLong(keyPrefix + "_non_office_hour_last_fetch_timestamp", System.currentTimeMillis());
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // code reading these keys right after already sees them.
        editor.apply();
        if (this.fetchReminder && this.api.chatView != null) {
            this.api.chatView.checkNonOfficeHours();
        }
    }
}
