package o2;

import java.io.Serializable;

/**
 * Told the result of a profile install (ProfileInstaller's diagnostics callback); the payload of
 * codes 6, 7 and 8 is the exception.
 */
public interface a_2 {
    void c(int installResultCode, Serializable exception);
}
