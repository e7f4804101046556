/*
 * Bundles the three settings parts with their expiry into one value fixed at construction. Nothing
 * here compares expiresAt with a clock; callers must do that.
 */
package settings;

import features.FeatureFlags;

/**
 * Crash-report settings read from the settings JSON, valid until expiresAt (ms).
 */
public class Settings {
    public final long expiresAt;
    public final AppSettings appSettings;
    public final SessionSettings sessionSettings;
    public final FeatureFlags featureFlags;

    public Settings(long expiresAt, AppSettings appSettings, SessionSettings sessionSettings, FeatureFlags featureFlags) {
        this.expiresAt = expiresAt;
        this.appSettings = appSettings;
        this.sessionSettings = sessionSettings;
        this.featureFlags = featureFlags;
    }
}
