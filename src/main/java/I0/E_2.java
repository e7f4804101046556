package I0;

/**
 * Interface of SettingsHelper (library unclear): two notifications without arguments.
 */
public interface E_2 {
    void f();

    void g();
}
