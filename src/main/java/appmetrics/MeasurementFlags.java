package appmetrics;

/**
 * Names of the analytics feature flags.
 */
public final class MeasurementFlags {
    public static final String backgroundSessionFlag = "measurement.session.background_session";
    public static final String sessionReferrerFlag = "measurement.session.referrer";
}
