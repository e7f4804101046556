package K6;

import L6.d_2;

import org.json.JSONException;
import org.json.JSONObject;

import z6.g_2;

/**
 * Turns a crash-report settings JSON into settings (as SettingsTransform does).
 */
public interface b_2 {
    d_2 q(g_2 timeProvider, JSONObject json) throws JSONException;
}
