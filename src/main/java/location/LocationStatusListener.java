package location;

/**
 * Told whether the location service the eKey scan needs could be turned on.
 */
public interface LocationStatusListener {
    void onLocationReady();

    void onLocationUnavailable();
}
