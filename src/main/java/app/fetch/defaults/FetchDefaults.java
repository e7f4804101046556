/*
 * Stand-in for Fetch2's defaults (FetchDefaults and FetchLogger's shared default), which no
 * registry serves: what a configuration starts from.
 */
package app.fetch.defaults;

import app.fetch.Downloader;
import app.fetch.NetworkSetting;
import app.fetch.ServerDownloader;
import app.fetch.SortOrder;
import app.logging.FetchLog;

public final class FetchDefaults {
    public static final Downloader defaultDownloader = new Downloader();
    public static final NetworkSetting defaultNetworkSetting = NetworkSetting.ALL;
    public static final FetchLog defaultLog = new FetchLog("fetch2");
    public static final ServerDownloader defaultServerDownloader = new ServerDownloader();
    public static final SortOrder defaultSortOrder = SortOrder.ASC;
}
