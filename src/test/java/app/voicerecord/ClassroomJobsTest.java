package app.voicerecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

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
        MainActivity main = SignedIn.mainScreen();
        SignedIn.openDrawerItem(main, R.id.classroom_nav_view);
        SignedIn.settle(500);
        WebViewFragment classroom = (WebViewFragment) main.getSupportFragmentManager().findFragmentByTag("classroomFragment");
        shadowOf(classroom.webView).getWebViewClient().shouldOverrideUrlLoading(classroom.webView,
                "classroomapi://voiceRecorder/open?app_course_id=31&pv_folder=task7&task_id=7&group_id=2");
        SignedIn.settle(300);
        VoiceRecorderFragment recorder = (VoiceRecorderFragment) classroom.getParentFragmentManager().findFragmentByTag("VoiceRecorderFragment");

        // While recording, the recorder refreshes its time at once again after each refresh,
        // which a test's main looper would run for ever: that refresh is taken off.
        recorder.recordButton.performClick();
        recorder.handler.removeCallbacks(recorder.progressUpdater);
        SignedIn.settle(300);
        recorder.stopButton.performClick();
        // What the microphone recorded.
        Files.write(Paths.get(recorder.filePath), sound.getBytes(StandardCharsets.UTF_8));
        recorder.doneButton.performClick();
        return classroom;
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
