/*
 * Stand-in for FetchImpl's posted client actions of the Fetch2 download manager, which no
 * registry serves: code 1 closes the client (BatchDownloadActivity.onDestroy), code 2 refreshes
 * its download list (BatchDownloadActivity.refreshFetch).
 */
package app.fetch.core;

public final class FetchAction implements Runnable {
    public final FetchClient client;
    public final int code;

    public FetchAction(FetchClient client, int code) {
        this.client = client;
        this.code = code;
    }

    @Override
    public void run() {
        switch (code) {
            case 1:
                client.close();
                return;
            case 2:
                client.refresh();
                return;
            default:
                throw new IllegalStateException("no client action " + code);
        }
    }
}
