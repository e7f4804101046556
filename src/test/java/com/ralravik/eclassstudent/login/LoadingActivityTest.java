package com.ralravik.eclassstudent.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralravik.eclassstudent.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/** J1 and issue 9: the launcher shows its splash and, with no saved account, opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Before
    public void startServer() throws Exception {
        SchoolServer.start();
    }

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    @Test
    public void splashThenLoginWithNoSavedAccount() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        TextView version = activity.findViewById(R.id.versionTextView);
        assertTrue(version.getText().toString().startsWith("v"));

        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("no screen opened after the splash", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
