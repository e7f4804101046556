package b5;

/**
 * Interface of SettingsHelper (library unclear).
 */
public interface k_2 {
    void k();

    void y();

    boolean w();
}
