package bluetoothscan;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler scanner callbacks are posted to.
 */
public final class ScanBase {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
