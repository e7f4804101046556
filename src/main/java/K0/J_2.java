package K0;

import features.FeatureFlags;

/**
 * Feature switches of the crash-report settings (the same as FeatureFlags).
 */
public class J_2 extends FeatureFlags {
    public J_2(boolean collectReports) {
        super(collectReports);
    }
}
