package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers a runtime receiver on API 34 and above, where such receivers must say whether other
 * apps may reach them. The app's receivers only hear its own broadcasts and system ones, so they
 * are registered as not exported.
 */
public final class ReceiverRegistrar {

    public static Intent register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
