package com.ralravik.eclassstudent.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.main.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/**
 * The login screen against the school-server stand-in and its seed data (J3): the school list
 * is refreshed when the screen opens, and an empty field is refused without a request.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void openLoginScreen() throws Exception {
        SchoolServer.start();
        // The logo's endless animations would keep the paused main looper busy for ever.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The screen refreshes the stored school list from the central directory.
        waitFor(() -> activity.accountStore.getSchoolList().size() == 3);
    }

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // The login answer is handed over only once the paused main looper's clock moves on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private void signIn(String school, String login, String password) {
        activity.schoolNameText.setText(school);
        activity.usernameField.setText(login);
        activity.passwordField.setText(password);
        activity.loginButton.performClick();
    }

    @Test
    public void emptyPasswordIsNotSent() throws Exception {
        signIn("Harbour View Primary School", "s1001", "");
        assertEquals(activity.getString(R.string.no_student_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.loginButton.isEnabled());
        assertTrue(SchoolServer.data().sessions.isEmpty());
    }

    @Test
    public void correctSignInOpensMainActivity() throws Exception {
        signIn("Harbour View Primary School", "s1001", "apple123");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsErrorAndOpensNothing() throws Exception {
        signIn("Harbour View Primary School", "s1001", "banana");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.account_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
