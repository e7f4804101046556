package app.video;

/**
 * Hears a video decoder's output frames: one became available, or one was dropped (loadMore).
 */
public interface FrameListener {
    void onFrameAvailable();

    void loadMore();
}
