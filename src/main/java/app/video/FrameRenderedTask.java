/*
 * Carries a surface and a render time to the dispatcher's listener as a Runnable, so the
 * onRenderedFirstFrame call can be posted to whichever thread runs it.
 */
package app.video;

import android.view.Surface;

import app.events.VideoEventDispatcher;

/**
 * Tells the dispatcher's listener that the first frame was rendered to surface.
 */
public final class FrameRenderedTask implements Runnable {
    private final VideoEventDispatcher dispatcher;
    private final Surface surface;
    private final long renderTimeMs;

    public FrameRenderedTask(VideoEventDispatcher dispatcher, Surface surface, long renderTimeMs) {
        this.dispatcher = dispatcher;
        this.surface = surface;
        this.renderTimeMs = renderTimeMs;
    }

    @Override
    public void run() {
        // The listener is read when the task runs, not when it is built.
        dispatcher.listener.onRenderedFirstFrame(surface, renderTimeMs);
    }
}
