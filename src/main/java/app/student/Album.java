/*
 * Holds one photo album row as public mutable fields, filled by two constructors. The full
 * constructor copies every column as given. The short one, for server list items, delegates to it
 * with the local-only values fixed.
 */
package app.student;

import java.util.Date;

/**
 * A photo album (table dc2_album).
 */
public final class Album {
    public int appAlbumId;
    public int albumId;
    public String coverPhotoPath;
    public Date dateInput;
    public boolean isFavoriteAlbum;
    public boolean isRecommendedAlbum;
    public boolean isUserReadable;
    public int orderIndex;
    public String title;
    public int appCategoryId;
    public int appTeacherId;

    public Album(int appAlbumId, int albumId, String coverPhotoPath, Date dateInput, boolean isFavoriteAlbum,
                 boolean isRecommendedAlbum, boolean isUserReadable, int orderIndex, String title, int appCategoryId,
                 int appTeacherId) {
        this.appAlbumId = appAlbumId;
        this.albumId = albumId;
        this.coverPhotoPath = coverPhotoPath;
        this.dateInput = dateInput;
        this.isFavoriteAlbum = isFavoriteAlbum;
        this.isRecommendedAlbum = isRecommendedAlbum;
        this.isUserReadable = isUserReadable;
        this.orderIndex = orderIndex;
        this.title = title;
        this.appCategoryId = appCategoryId;
        this.appTeacherId = appTeacherId;
    }

    /**
     * An album of the server's list, not yet stored.
     */
    public Album(int albumId, String coverPhotoPath, Date dateInput, boolean isUserReadable, int orderIndex, String title,
                 int appCategoryId, int appTeacherId) {
        // Fixes appAlbumId at 0 and both the favorite and recommended flags at false. For example,
        // Album(7, path, date, true, 2, "Trip", 3, 4) yields appAlbumId 0, albumId 7,
        // isFavoriteAlbum false, isUserReadable true and orderIndex 2.
        this(0, albumId, coverPhotoPath, dateInput, false, false, isUserReadable, orderIndex, title, appCategoryId, appTeacherId);
    }
}
