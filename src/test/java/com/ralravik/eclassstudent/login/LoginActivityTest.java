package com.ralravik.eclassstudent.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralravik.eclassstudent.R;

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
            shadowOf(Looper.getMainLooper()).idle();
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
}
