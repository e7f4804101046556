/*
 * Stand-in for Fetch2's NetworkInfoProvider, which no registry serves. Fetch2 holds queued
 * downloads back until a network is up; here they start at once, and one that finds no network
 * fails (its row then offers Resume).
 */
package app.network;

import android.content.Context;

public final class NetworkMonitor {
    public final Context context;

    public NetworkMonitor(Context context) {
        this.context = context;
    }
}
