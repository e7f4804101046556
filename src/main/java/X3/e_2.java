package X3;

/**
 * Interface of SettingsHelper (library unclear): told of events.
 */
public interface e_2 {
    void t(f_2 event);

    void v(f_2 event);
}
