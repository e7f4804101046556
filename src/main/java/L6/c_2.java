package L6;

import settings.SessionSettings;

/**
 * The "session" part of the crash-report settings (the same as SessionSettings).
 */
public class c_2 extends SessionSettings {
    public c_2(int maxCustomExceptionEvents) {
        super(maxCustomExceptionEvents);
    }
}
