package settingsjson;

import org.json.JSONException;
import org.json.JSONObject;

import settings.Settings;
import time.TimeProvider;

/**
 * Turns a settings JSON of one version into Settings.
 */
public interface SettingsTransform {
    Settings buildFromJson(TimeProvider timeProvider, JSONObject json) throws JSONException;
}
