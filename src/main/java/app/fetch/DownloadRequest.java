/*
 * Stand-in for com.tonyodev.fetch2.Request of the Fetch2 download manager, which no registry
 * serves: a URL to download and the local file to write it to.
 */
package app.fetch;

public final class DownloadRequest {
    public final String url;
    public final String file;
    public int groupId;

    public DownloadRequest(String url, String file) {
        this.url = url;
        this.file = file;
    }
}
