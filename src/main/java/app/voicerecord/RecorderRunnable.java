/*
 * Work that the recorder dialog posts, picked by mode: 0 sizes and places the dialog window, 1
 * starts the record button's frame animation, and any other mode refreshes the recording time and
 * reposts itself until setState(2) or onDestroyView removes it.
 */
package app.voicerecord;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.Window;

public final class RecorderRunnable implements Runnable {
    public final int mode;
    public final VoiceRecorderFragment fragment;

    public RecorderRunnable(VoiceRecorderFragment f, int mode) {
        this.mode = mode;
        this.fragment = f;
    }

    public final void run() {
        switch (mode) {
            case 0: {
                // Shows the dialog as a strip at the bottom, not modal and without dimming
                Dialog dialog = fragment.getDialog();
                Window window = dialog.getWindow();
                float density = fragment.getResources().getDisplayMetrics().density;
                // Sizes are in density-independent units, e.g. density 2.0 gives 800 by 140
                // pixels.
                int width = (int) (density * 400.0f);
                int height = (int) (density * 70.0f);
                window.setLayout(width, height);
                window.setGravity(80);
                window.setFlags(32, 32);
                window.clearFlags(2);
                fragment.getView().invalidate();
                return;
            }
            case 1: {
                // The cast relies on setState(1) having set the animated background just before
                // posting this.
                AnimationDrawable animation = (AnimationDrawable) fragment.recordButton.getBackground();
                animation.start();
                return;
            }
            default: {
                long uptime = SystemClock.uptimeMillis();
                fragment.recordDuration = uptime - fragment.recordStartTime;
                VoiceRecorderFragment.updateTimeText(fragment, fragment.recordDuration);
                // A zero delay queues the next refresh right away.
                fragment.handler.postDelayed(this, 0);
                return;
            }
        }
    }
}
