/*
 * Stand-in for com.tonyodev.fetch2.PrioritySort of the Fetch2 download manager, which no registry
 * serves: the order lists of downloads come in (ASC: oldest first).
 */
package app.fetch;

public enum SortOrder {
    ASC,
    DESC
}
