/*
 * Stand-in for com.tonyodev.fetch2.NetworkType of the Fetch2 download manager, which no registry
 * serves: the networks a download may use (GLOBAL_OFF pauses all downloads).
 */
package com.tonyodev.fetch2;

public enum NetworkType {
    GLOBAL_OFF,
    ALL,
    WIFI_ONLY,
    UNMETERED
}
