/*
 * Passes connectivity callbacks on to GroupSocketClient.notifyListeners for this client.
 */
package app.network;

import android.net.ConnectivityManager;
import android.net.Network;

import app.groupmessage.GroupSocketClient;

/** Tells the connectivity watcher's listeners when a network comes or goes. */
public final class NetworkCallback extends ConnectivityManager.NetworkCallback {
    public final GroupSocketClient client;

    public NetworkCallback(GroupSocketClient client) {
        this.client = client;
    }

    @Override
    public void onAvailable(Network network) {
        GroupSocketClient.notifyListeners(this.client);
    }

    @Override
    public void onLost(Network network) {
        // Losing a network makes the same call as gaining one, so the call can't tell listeners
        // which event happened.
        GroupSocketClient.notifyListeners(this.client);
    }
}
