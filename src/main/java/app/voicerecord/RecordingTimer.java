/*
 * Counts down the rest of a playback in 100 ms ticks, moving the recorder dialog's progress bar
 * and time label; when it ends, or when stop calls onFinish, it resets the player and returns to
 * the recorded state.
 */
package app.voicerecord;

import android.media.MediaPlayer;
import android.os.CountDownTimer;

import com.google.android.gms.internal.measurement.s0_2;

public final class RecordingTimer extends CountDownTimer {
    public final VoiceRecorderFragment fragment;

    public RecordingTimer(VoiceRecorderFragment f, long time) {
        super(time, 100L);
        fragment = f;
    }

    public final void onFinish() {
        VoiceRecorderFragment f = fragment;
        s0_2 holder = f.playerHolder;
        MediaPlayer mediaPlayer = (MediaPlayer) holder.b;
        mediaPlayer.stop();
        mediaPlayer.reset();
        // Clearing the path makes the next play prepare the file again.
        holder.c = null;
        f.progressBar.setProgress(100);
        f.elapsedTime = 0L;
        VoiceRecorderFragment.updateTimeText(f, f.recordDuration);
        f.setState(2);
        CountDownTimer countDownTimer = f.timer;
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    public final void onTick(long time) {
        VoiceRecorderFragment f = fragment;
        long l2 = f.recordDuration - time;
        f.elapsedTime = l2;
        VoiceRecorderFragment.updateTimeText(f, l2);
        // E.g. recordDuration 12000 with 9000 ms left gives elapsed 3000 and progress 25.
        f.progressBar.setProgress((int) ((f.elapsedTime * 100L) / f.recordDuration));
    }
}
