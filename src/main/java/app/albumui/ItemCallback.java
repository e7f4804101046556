/*
 * Callback that receives the Album chosen from a list; ItemAdapter exposes a field of this type as
 * its listener.
 */
package app.albumui;

import app.student.Album;

public interface ItemCallback {
    void onItemChosen(Album item);
}
