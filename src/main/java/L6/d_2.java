package L6;

import K0.J_2;

import settings.Settings;

/**
 * Crash-report settings valid until expiresAt (the same as Settings).
 */
public class d_2 extends Settings {
    public d_2(long expiresAt, b_2 appSettings, c_2 sessionSettings, J_2 featureFlags) {
        super(expiresAt, appSettings, sessionSettings, featureFlags);
    }
}
