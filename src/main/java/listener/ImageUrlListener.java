package listener;

/**
 * Receives the image addresses a profile loader found: the person's photo and the cover shown
 * behind it. An empty address means there is no image of that kind.
 */
public interface ImageUrlListener {
    void onImageUrlsLoaded(String photoUrl, String coverUrl);
}
