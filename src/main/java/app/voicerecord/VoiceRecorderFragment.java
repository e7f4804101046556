/*
 * Dialog for recording a voice clip, playing it back and handing its path to a WebViewFragment for
 * upload. onClick checks state and moves between states through setState, which enables buttons,
 * recolors the progress bar and starts or stops the recording time refresh. Recording time comes
 * from progressUpdater reposted on handler, playback time from a RecordingTimer, and both end in
 * setState(2). onViewCreated must run before any click or setState call, since it finds the views
 * and creates handler and playerHolder.
 */
package app.voicerecord;

import app.torsatro.DismissClickListener;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.internal.measurement.s0_2;

import app.util.FileUtil;

import java.io.IOException;

public class VoiceRecorderFragment extends DialogFragment implements View.OnClickListener {
    public Handler handler;
    public ImageView recordButton;
    public ImageView playButton;
    public ImageView stopButton;
    public ImageView doneButton;
    public ProgressBar progressBar;
    public TextView timeText;
    /**
     * A new one for each recording; stopRecording is called on it when recording ends by stop or
     * by the view going away.
     */
    public FileUtil recorder;
    /**
     * Path returned by startRecording; play loads it and done hands it to the target fragment.
     */
    public String filePath;
    public long recordStartTime = 0L;
    /**
     * Recording length in ms, refreshed by progressUpdater while recording and kept afterwards as
     * the full playback length.
     */
    public long recordDuration = 0L;
    /**
     * Playback position in ms from the timer's ticks; a resume runs a timer for recordDuration
     * minus this.
     */
    public long elapsedTime = 0L;
    /**
     * Its b field holds the MediaPlayer, and this class keeps in c the path last prepared into it,
     * so play reloads only when filePath differs.
     */
    public s0_2 playerHolder;
    public RecordingTimer timer;
    public int state;
    /**
     * One shared instance, so removeCallbacks in setState(2) and onDestroyView finds the posted
     * copy.
     */
    public final RecorderRunnable progressUpdater = new RecorderRunnable(this, 2);

    public VoiceRecorderFragment() {
    }

    /**
     * Formats milliseconds as mm:ss, dropping the leftover ms, e.g. 125400 gives 125 seconds and
     * 02:05. Minutes aren't capped, so 3725000 ms shows 62:05.
     */
    public static void updateTimeText(VoiceRecorderFragment f, long duration) {
        int seconds = (int) (duration / 1000L);
        int minutes = seconds / 60;
        int remainingSeconds = seconds % 60;
        TextView label = f.timeText;
        StringBuilder builder = new StringBuilder("");
        String formattedMinutes = String.format("%02d", minutes);
        builder.append(formattedMinutes).append(":");
        String formattedSeconds = String.format("%02d", remainingSeconds);
        builder.append(formattedSeconds);
        label.setText(builder.toString());
    }

    // States: 0 idle, 1 recording, 2 recorded, 3 playing, 4 playback paused
    public final void setState(int state) {
        this.state = state;
        switch (state) {
            case 0: {
                // Idle: only record is enabled and the bar is empty.
                recordButton.setEnabled(true);
                playButton.setEnabled(false);
                stopButton.setEnabled(false);
                doneButton.setEnabled(false);
                Drawable progressDrawable = progressBar.getProgressDrawable();
                Resources res = getResources();
                int color = res.getColor(2131100659);
                PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                progressDrawable.setColorFilter(color, mode);
                progressBar.setProgress(0);
                break;
            }
            case 1: {
                recordButton.setEnabled(false);
                // Clears the image so the animated background set next is what shows; the posted
                // RecorderRunnable with mode 1 starts it from the view's message queue.
                recordButton.setImageBitmap(null);
                recordButton.setBackgroundResource(2131231782);
                recordButton.post(new RecorderRunnable(this, 1));
                // Start time is set before progressUpdater's first run, so the first refresh
                // measures from here.
                recordStartTime = SystemClock.uptimeMillis();
                handler.postDelayed(progressUpdater, 0L);
                playButton.setEnabled(false);
                stopButton.setEnabled(true);
                Drawable progressDrawable = progressBar.getProgressDrawable();
                Resources res = getResources();
                int color = res.getColor(2131100664);
                PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                progressDrawable.setColorFilter(color, mode);
                progressBar.setProgress(100);
                break;
            }
            case 2: {
                recordButton.setBackgroundResource(0);
                recordButton.setImageResource(2131230969);
                recordButton.setEnabled(true);
                // Stops the recording time refresh; recordDuration keeps its last value, which
                // playback then uses as its total.
                handler.removeCallbacks(progressUpdater);
                elapsedTime = 0L;
                playButton.setEnabled(true);
                playButton.setSelected(false);
                stopButton.setEnabled(false);
                doneButton.setEnabled(true);
                Drawable progressDrawable = progressBar.getProgressDrawable();
                Resources res = getResources();
                int color = res.getColor(2131100659);
                PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                progressDrawable.setColorFilter(color, mode);
                progressBar.setProgress(0);
                break;
            }
            case 3: {
                // Playing and paused differ only in the play button's selected look; record stays
                // disabled in both, so a new recording needs stop first.
                recordButton.setEnabled(false);
                playButton.setSelected(true);
                stopButton.setEnabled(true);
                break;
            }
            case 4: {
                recordButton.setEnabled(false);
                playButton.setSelected(false);
                stopButton.setEnabled(true);
                break;
            }
        }
    }

    public final void onClick(View view) {
        switch (view.getId()) {
            // Record: starts at once from idle; from recorded it asks first, and
            // ConfirmClickListener mode 1 starts the new recording. Other states ignore the click.
            case 2131362596: {
                if (state == 0) {
                    setState(1);
                    recorder = new FileUtil(6);
                    filePath = recorder.startRecording();
                } else if (state == 2) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Recording exist, are you sure you want to record a new recording?")
                            .setPositiveButton(android.R.string.yes, new ConfirmClickListener(this, 1))
                            .setNegativeButton(android.R.string.no, new DismissClickListener(9))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
                return;
            }
            case 2131362595: {
                if (state == 2 || state == 4) {
                    // Set before preparing, so an IOException below can drop back with
                    // setState(2).
                    int state = 3;
                    setState(state);
                    try {
                        String path = filePath;
                        s0_2 holder = playerHolder;
                        Object storedPath = holder.c;
                        // The player is reset and prepared only when filePath differs from the
                        // path last loaded, e.g. after a new recording or after stop cleared it; a
                        // resume from pause keeps the loaded file and its position.
                        boolean pathChanged = !path.equals(storedPath);
                        MediaPlayer mediaPlayer = (MediaPlayer) holder.b;
                        if (pathChanged) {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(path);
                            mediaPlayer.prepare();
                            holder.c = path;
                        }
                        mediaPlayer.start();
                        // E.g. 10000 ms recorded and paused at 4000 gives a 6000 ms timer, whose
                        // ticks still report elapsed against the full 10000.
                        long remaining = recordDuration - elapsedTime;
                        RecordingTimer recordingTimer = new RecordingTimer(this, remaining);
                        timer = recordingTimer;
                        timer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        setState(2);
                    }
                } else if (state == 3) {
                    setState(4);
                    ((MediaPlayer) playerHolder.b).pause();
                    // A CountDownTimer can't be paused, so it is cancelled here and a new one is
                    // made on resume from elapsedTime.
                    timer.cancel();
                }
                return;
            }
            // Stop: ends a recording, or ends playback by running the timer's onFinish directly,
            // which stops and resets the player.
            case 2131362597: {
                if (state == 1) {
                    recorder.stopRecording();
                    setState(2);
                } else if (state == 3 || state == 4) {
                    setState(2);
                    timer.onFinish();
                }
                return;
            }
            case 2131362598: {
                // Done: the target must be a WebViewFragment or this cast throws; with no target
                // the click does nothing and the dialog stays.
                WebViewFragment f = (WebViewFragment) getTargetFragment();
                if (f != null) {
                    f.uploadFile(filePath);
                    dismiss();
                }
                return;
            }
            // Cancel: closes at once only when idle; in any other state it asks, and
            // ConfirmClickListener mode 0 dismisses.
            case 2131362594: {
                if (state == 0) {
                    dismiss();
                } else {
                new AlertDialog.Builder(getActivity())
                        .setMessage("Recording exist, are you sure you want to exit?")
                        .setPositiveButton(android.R.string.yes, new ConfirmClickListener(this, 0))
                        .setNegativeButton(android.R.string.no, new DismissClickListener(8))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                }
                return;
            }
            default: {
                return;
            }
        }
    }

    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setStyle(2, 0);
    }

    /**
     * The dialog going away (exit confirmed, done) stops what still runs: a recording and its time
     * refresh, or a playback and its timer, which would otherwise outlive the dialog.
     */
    @Override
    public final void onDestroyView() {
        if (state == 1) {
            recorder.stopRecording();
        }
        // Removing a callback that is not posted has no effect, so this runs in every state.
        handler.removeCallbacks(progressUpdater);
        if (state == 3 || state == 4) {
            timer.cancel();
            MediaPlayer mediaPlayer = (MediaPlayer) playerHolder.b;
            mediaPlayer.stop();
            mediaPlayer.reset();
            playerHolder.c = null;
        }
        super.onDestroyView();
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstance) {
        View view = inflater.inflate(2131558523, group, false);
        return view;
    }

    public final void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        ImageView recordBtn = (ImageView) view.findViewById(2131362596);
        recordButton = recordBtn;
        recordBtn.setOnClickListener(this);
        TextView txt = (TextView) view.findViewById(2131363733);
        timeText = txt;
        ImageView playBtn = (ImageView) view.findViewById(2131362595);
        playButton = playBtn;
        playBtn.setOnClickListener(this);
        ImageView stopBtn = (ImageView) view.findViewById(2131362597);
        stopButton = stopBtn;
        stopBtn.setOnClickListener(this);
        ImageView doneBtn = (ImageView) view.findViewById(2131362598);
        doneButton = doneBtn;
        doneBtn.setOnClickListener(this);
        ImageView cancelBtn = (ImageView) view.findViewById(2131362594);
        // The cancel button isn't kept in a field; setState never changes it, so it stays enabled
        // in every state.
        cancelBtn.setOnClickListener(this);
        ProgressBar progressBar = (ProgressBar) view.findViewById(2131362990);
        this.progressBar = progressBar;
        // Bound to the thread running onViewCreated, the main thread, so progressUpdater's
        // refreshes run there too.
        handler = new Handler();
        playerHolder = s0_2.l();
        getView().post(new RecorderRunnable(this, 0));
        setState(0);
    }
}
