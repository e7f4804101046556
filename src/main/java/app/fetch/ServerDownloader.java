/*
 * Stand-in for Fetch2's file-server downloader (FileServerDownloader), which no registry serves.
 * It speaks Fetch2's own file-server protocol; no download here uses it, the configuration only
 * carries it.
 */
package app.fetch;

public final class ServerDownloader {
}
