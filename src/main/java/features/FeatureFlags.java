package features;

/**
 * Feature switches of the crash-report settings (ApiResponseParser.buildFromJson).
 */
public class FeatureFlags {
    public final boolean collectReports;

    public FeatureFlags(boolean collectReports) {
        this.collectReports = collectReports;
    }
}
