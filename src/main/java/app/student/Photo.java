/*
 * Carries one album photo's stored row: its two ids, the comment, favourite and view counters, the
 * file paths and download link, its texts, and the album, teacher and event it belongs to.
 */
package app.student;

import java.util.Date;

/**
 * A photo of an album (table dc2_photo).
 */
public final class Photo {
    /**
     * Zero marks a photo that has no stored row yet, as the second constructor sets it.
     */
    public int appPhotoId;
    public int photoId;
    public boolean canComment;
    public boolean canFavorite;
    public int commentTotal;
    public Date dateInput;
    public int favoriteTotal;
    public String filePath;
    public boolean hideInAlbum;
    public int orderIndex;
    public String originalFilePath;
    public String downloadLink;
    public String photoDescription;
    public String title;
    public String type;
    public int viewTotal;
    public int appAlbumId;
    public int appTeacherId;
    public Date eventDate;
    public String eventTitle;

    /**
     * Every argument is stored as given with no checks, so null dates or paths and negative
     * counters pass through unchanged to whoever reads the photo.
     */
    public Photo(int appPhotoId, int photoId, boolean canComment, boolean canFavorite, int commentTotal, Date dateInput,
                 int favoriteTotal, String filePath, boolean hideInAlbum, int orderIndex, String originalFilePath,
                 String downloadLink, String photoDescription, String title, String type, int viewTotal, int appAlbumId,
                 int appTeacherId, Date eventDate, String eventTitle) {
        this.appPhotoId = appPhotoId;
        this.photoId = photoId;
        this.canComment = canComment;
        this.canFavorite = canFavorite;
        this.commentTotal = commentTotal;
        this.dateInput = dateInput;
        this.favoriteTotal = favoriteTotal;
        this.filePath = filePath;
        this.hideInAlbum = hideInAlbum;
        this.orderIndex = orderIndex;
        this.originalFilePath = originalFilePath;
        this.downloadLink = downloadLink;
        this.photoDescription = photoDescription;
        this.title = title;
        this.type = type;
        this.viewTotal = viewTotal;
        this.appAlbumId = appAlbumId;
        this.appTeacherId = appTeacherId;
        this.eventDate = eventDate;
        this.eventTitle = eventTitle;
    }

    /**
     * A photo of the server's list, not yet stored.
     */
    public Photo(int photoId, boolean canComment, boolean canFavorite, int commentTotal, Date dateInput, int favoriteTotal,
                 String filePath, boolean hideInAlbum, int orderIndex, String originalFilePath, String downloadLink,
                 String photoDescription, String title, String type, int viewTotal, int appAlbumId, int appTeacherId,
                 Date eventDate, String eventTitle) {
        // Passes 0 as appPhotoId and the rest in the same order, so a photo from the server's list
        // stays apart from a stored one until it gets a row id. Every other parameter keeps its
        // place, shifted by one.
        this(0, photoId, canComment, canFavorite, commentTotal, dateInput, favoriteTotal, filePath, hideInAlbum, orderIndex,
                originalFilePath, downloadLink, photoDescription, title, type, viewTotal, appAlbumId, appTeacherId,
                eventDate, eventTitle);
    }
}
