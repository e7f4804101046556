/*
 * Seeks a shared audio player when the user drags a seek bar that belongs to the clip now playing.
 * Each bar carries its clip's key in audioKey. On a progress change, the key is compared with the
 * String in the c field of the object returned by s0_2.l(), and the MediaPlayer in its b field is
 * seeked to the bar's progress, which MediaPlayer.seekTo takes as milliseconds. Both modes run the
 * same steps, and touch start and stop change nothing.
 */
package app.groupmessage;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.google.android.gms.internal.measurement.s0_2;

public final class AudioSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final String audioKey;

    public AudioSeekBarListener(String s, int i) {
        mode = i;
        audioKey = s;
    }

    private final void handleTrackingStart(SeekBar bar) {}

    private final void handleTrackingStop(SeekBar bar) {}

    private final void handleAltTrackingStart(SeekBar bar) {}

    private final void handleAltTrackingStop(SeekBar bar) {}

    @Override
    public final void onProgressChanged(SeekBar bar, int i, boolean z) {
        switch (mode) {
            case 0:
                {
                    s0_2 playerState = s0_2.l();
                    // equals is called on the bar's own key, so a null playing key simply fails
                    // the match and no seek happens.
                    String playingKey = (String) playerState.c;
                    // only a user drag on the bar of the clip now playing seeks
                    if (audioKey.equals(playingKey) && z) {
                        ((MediaPlayer) playerState.b).seekTo(i);
                    }
                    return;
                }
            default:
                {
                    s0_2 playerState = s0_2.l();
                    String playingKey = (String) playerState.c;
                    if (audioKey.equals(playingKey) && z) {
                        ((MediaPlayer) playerState.b).seekTo(i);
                    }
                    return;
                }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
        int mode = this.mode;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        int mode = this.mode;
    }
}
