package v8;

import logging.Logger;

/**
 * Debug log of the BLE gateway layer: b(message) logs under its tag.
 */
public final class a_2 {
    private a_2() {
    }

    public static void b(String message) {
        Logger.log(message);
    }
}
