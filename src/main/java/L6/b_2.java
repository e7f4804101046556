package L6;

import settings.AppSettings;

/**
 * The "app" part of the crash-report settings (the same as AppSettings).
 */
public class b_2 extends AppSettings {
    public b_2(String status, String url, String reportsUrl, String ndkReportsUrl, String bundleId,
            boolean updateRequired, int reportUploadVariant, int nativeReportUploadVariant) {
        super(status, url, reportsUrl, ndkReportsUrl, bundleId, updateRequired, reportUploadVariant, nativeReportUploadVariant);
    }
}
