/*
 * Stand-in for com.tonyodev.fetch2.Priority of the Fetch2 download manager, which no registry
 * serves: the priority of a queued download.
 */
package com.tonyodev.fetch2;

public enum Priority {
    LOW,
    NORMAL,
    HIGH
}
