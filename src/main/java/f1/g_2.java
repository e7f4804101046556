package f1;

import Z4.l_2;

/**
 * Interface of SettingsHelper (library unclear): answers an authorisation.
 */
public interface g_2 {
    Object c(l_2 auth);
}
