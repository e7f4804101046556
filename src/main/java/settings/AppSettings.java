/*
 * Holds the values of the app part of the settings as final fields set once in the constructor. It
 * does no parsing or checking, so each field is exactly what the caller passed, nulls included.
 */
package settings;

/**
 * The "app" part of the crash-report settings: status, upload URLs and upload variants.
 */
public class AppSettings {
    public final String status;
    public final String url;
    public final String reportsUrl;
    public final String ndkReportsUrl;
    public final String bundleId;
    public final boolean updateRequired;
    public final int reportUploadVariant;
    public final int nativeReportUploadVariant;

    /**
     * Arguments are stored in the order given. The three URL strings share one type, so passing
     * them swapped still compiles.
     */
    public AppSettings(String status, String url, String reportsUrl, String ndkReportsUrl, String bundleId,
            boolean updateRequired, int reportUploadVariant, int nativeReportUploadVariant) {
        this.status = status;
        this.url = url;
        this.reportsUrl = reportsUrl;
        this.ndkReportsUrl = ndkReportsUrl;
        this.bundleId = bundleId;
        this.updateRequired = updateRequired;
        this.reportUploadVariant = reportUploadVariant;
        this.nativeReportUploadVariant = nativeReportUploadVariant;
    }
}
