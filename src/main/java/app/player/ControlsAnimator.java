package app.player;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows and hides a player's controls: the expand and collapse animations, and the timeout that
 * hides them again.
 */
public final class ControlsAnimator {
    public final ValueAnimator expandAnimator = ValueAnimator.ofFloat(0f, 1f);
    public final ValueAnimator collapseAnimator = ValueAnimator.ofFloat(1f, 0f);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideAction = collapseAnimator::start;
    public long timeoutMillis = 5000L;

    public void resetTimeout() {
        handler.removeCallbacks(hideAction);
        handler.postDelayed(hideAction, timeoutMillis);
    }
}
