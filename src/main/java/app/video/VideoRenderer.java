package app.video;

import android.view.Surface;

import app.events.VideoEventDispatcher;

/**
 * The state of a video renderer that its frame listener reads: the output surface, the event
 * dispatcher, whether a frame has been rendered, and dropped-frame counts.
 */
public final class VideoRenderer {
    public Surface surface;
    public VideoEventDispatcher eventDispatcher;
    public boolean renderedFirstFrame;
    public int droppedFrames;
    public int consecutiveDroppedFrames;

    public void updateDroppedFrames(int droppedInputCount, int droppedDecoderCount) {
        int dropped = droppedInputCount + droppedDecoderCount;
        droppedFrames += dropped;
        consecutiveDroppedFrames += dropped;
    }
}
