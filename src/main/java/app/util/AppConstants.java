package app.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Shared date check of the chat and mute screens, and a flag the callers read.
 */
public final class AppConstants {

    public static int flag;

    /**
     * True when both dates fall on the same calendar day in the device's time zone.
     */
    public static boolean isSameDay(Date first, Date second) {
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
