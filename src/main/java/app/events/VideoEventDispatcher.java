package app.events;

import android.os.Handler;

/**
 * Delivers a video renderer's events on the handler of its listener (null: no listener).
 */
public final class VideoEventDispatcher {
    public final Handler handler;
    public final Listener listener;

    public VideoEventDispatcher(Handler handler, Listener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public interface Listener {
        void onRenderedFirstFrame(Object output, long renderTimeMs);
    }
}
