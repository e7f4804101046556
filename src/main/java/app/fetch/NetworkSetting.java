/*
 * Stand-in for com.tonyodev.fetch2.NetworkType as Fetch2's configuration holds it (the download
 * manager is served by no registry): the networks downloads may use. GLOBAL_OFF holds every
 * queued download back.
 */
package app.fetch;

public enum NetworkSetting {
    GLOBAL_OFF,
    ALL
}
