/*
 * Wraps a download task together with an id and an update time, comparing items by id alone.
 * equals and hashCode both use only id, so two items with the same id count as equal in sets and
 * maps whatever their content.
 */
package app.albumui;

import app.download.DownloadTask;

public final class ListItem {
    public DownloadTask content;
    public int id;
    public long updatedAt;

    @Override
    public final boolean equals(Object object) {
        return object == this || object instanceof ListItem && ((ListItem) object).id == id;
    }

    @Override
    public final int hashCode() {
        return id;
    }

    @Override
    public final String toString() {
        // Gives an empty string instead of failing when no task is attached.
        if (content == null) {
            return "";
        }

        return content.toString();
    }
}
