/*
 * Stand-in for Fetch2's LiveSettings, which no registry serves: settings shared by the clients of
 * a namespace. Its one flag (whether the stored downloads were checked after a restart) has no use
 * with the in-memory DatabaseManager.
 */
package app.fetch.core;

public final class SharedSettings {
}
