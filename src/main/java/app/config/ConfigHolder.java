package app.config;

/**
 * The pay web page's settings in force; create() gives the defaults.
 */
public final class ConfigHolder {
    public static ConfigHolder current;

    public static ConfigHolder create() {
        return new ConfigHolder();
    }
}
