package app.voicerecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Looper;

import app.util.FileUtil;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import schoolserver.SchoolServer;

/**
 * The classroom from its drawer item: the classroom page asks for a voice recording, the
 * student records it, and it is handed in to the course's task; the page then shows the hand-in.
 * A recording the school refuses (an empty one) offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomJobsTest {

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /**
     * Opens the classroom, lets its page ask for a recording, records (the microphone giving
     * sound, or nothing) and presses done; returns the classroom.
     */
    private static WebViewFragment recordAndHandIn(String sound) throws Exception {
        VoiceRecorderFragment recorder = recorded(sound);
        recorder.doneButton.performClick();
        return (WebViewFragment) recorder.getTargetFragment();
    }

    /** Opens the classroom and lets its page ask for a recording; returns the recorder. */
    private static VoiceRecorderFragment openRecorder() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        SignedIn.openDrawerItem(main, R.id.classroom_nav_view);
        SignedIn.settle(500);
        WebViewFragment classroom = (WebViewFragment) main.getSupportFragmentManager().findFragmentByTag("classroomFragment");
        shadowOf(classroom.webView).getWebViewClient().shouldOverrideUrlLoading(classroom.webView,
                "classroomapi://voiceRecorder/open?app_course_id=31&pv_folder=task7&task_id=7&group_id=2");
        SignedIn.settle(300);
        return (VoiceRecorderFragment) classroom.getParentFragmentManager().findFragmentByTag("VoiceRecorderFragment");
    }

    /** Records three seconds (the microphone giving sound) and stops; returns the recorder. */
    private static VoiceRecorderFragment recorded(String sound) throws Exception {
        VoiceRecorderFragment recorder = openRecorder();
        // While recording, the recorder refreshes its time at once again after each refresh,
        // which a test's main looper would run for ever: after one refresh it is taken off.
        recorder.recordButton.performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        for (int i = 0; i < 10 && recorder.recordDuration == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        recorder.handler.removeCallbacks(recorder.progressUpdater);
        SignedIn.settle(300);
        recorder.stopButton.performClick();
        // What the microphone recorded.
        Files.write(Paths.get(recorder.filePath), sound.getBytes(StandardCharsets.UTF_8));
        return recorder;
    }

    @Test
    public void recordingAskedForByThePageIsHandedIn() throws Exception {
        WebViewFragment classroom = recordAndHandIn("voice");
        SignedIn.waitFor(() -> shadowOf(classroom.webView).getLastEvaluatedJavascript().startsWith("display_handin_file"));

        List<JSONObject> uploads = SchoolServer.data().records("ClassroomUploads");
        assertEquals(1, uploads.size());
        assertEquals("31", uploads.get(0).getString("CourseID"));
        assertEquals("task7", uploads.get(0).getString("uploadDir"));
        assertEquals("display_handin_file(\"7\",\"2\")", shadowOf(classroom.webView).getLastEvaluatedJavascript());
    }

    /** Leaving while recording (the exit confirmed) stops the recording. */
    @Test
    public void exitWhileRecordingStopsTheRecorder() throws Exception {
        VoiceRecorderFragment recorder = openRecorder();
        recorder.recordButton.performClick();
        // The time refresh would keep the test's main looper busy for ever.
        recorder.handler.removeCallbacks(recorder.progressUpdater);
        FileUtil microphone = recorder.recorder;
        recorder.getView().findViewById(R.id.cancel_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedIn.settle(300);
        assertNull(recorder.getView());
        assertNull(microphone.mediaRecorder);
    }

    /** Done pressed while the recording plays back hands it in and ends the playback with the recorder. */
    @Test
    public void doneWhilePlayingBackEndsThePlayback() throws Throwable {
        VoiceRecorderFragment recorder = recorded("voice");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorder.filePath), new ShadowMediaPlayer.MediaInfo(3000, 0));
        recorder.playButton.performClick();
        MediaPlayer player = (MediaPlayer) recorder.playerHolder.b;
        recorder.doneButton.performClick();
        SignedIn.withoutCrash(() -> SignedIn.settle(4000));
        assertFalse(player.isPlaying());
        assertEquals(1, SchoolServer.data().records("ClassroomUploads").size());
    }

    @Test
    public void emptyRecordingIsRefusedAndARetryIsOffered() throws Exception {
        recordAndHandIn("");
        // The upload's progress dialog is an alert dialog too.
        SignedIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        assertEquals("Upload incomplete, would you like to retry upload?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(SchoolServer.data().records("ClassroomUploads").isEmpty());
    }
}
