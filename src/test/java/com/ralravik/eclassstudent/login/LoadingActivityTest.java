/*
 * Runs LoadingActivity against the school server and checks where it leads. A first start shows a
 * prompt, asks for storage, stores the school list and opens OnboardPageActivity; a saved account
 * with the right password opens MainActivity with a session, and one with a changed password opens
 * LoginActivity. The server is started before and stopped after every test, and startWith and
 * nextScreen share the local waitFor.
 */
package com.ralravik.eclassstudent.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import app.database.AccountStore;
import app.student.Item;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import schoolserver.SchoolServer;

/**
 * The start screen against the school-server stand-in and its seed data: the first start with its
 * permission prompt and school list, on to the onboarding walkthrough, and the sign-in again
 * of the saved account.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    /**
     * The application is the one Robolectric creates for each test, so stores read through it
     * start empty.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        SchoolServer.start();
    }

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /**
     * Up to 500 rounds of 20 ms, about 10 s. idle() runs only tasks already due and does not move
     * the looper clock, unlike SignedIn.waitFor; the condition is asked once more for the
     * assertion.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the start screen with account saved and waits for the screen it opens. */
    private Intent startWith(Item account) throws InterruptedException {
        // With firstCheckPermission set to "no" the screen skips the prompt that the first test,
        // which leaves it unset, has to accept.
        app.getSharedPreferences("MyPrefsFile", 0).edit().putString("firstCheckPermission", "no").commit();
        new AccountStore(app).saveAccount(account);
        return nextScreen(Robolectric.buildActivity(LoadingActivity.class).setup().get());
    }

    /** Waits for the next screen activity opens (the system's permission screen is passed over). */
    private static Intent nextScreen(LoadingActivity activity) throws InterruptedException {
        // getNextStartedActivity consumes what it returns and waitFor asks the condition again for
        // its assertion, so the found intent is kept in next[0] rather than read twice. Started
        // intents without a component, such as the permission request, are passed over.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                next[0] = started;
            }
            return next[0] != null;
        });
        return next[0];
    }

    @Test
    public void firstStartAsksForStorageThenStoresTheSchoolListAndOpensTheWalkthrough() throws Exception {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals("v1.38.2.a.pro.26.04.28", ((TextView) activity.findViewById(R.id.versionTextView)).getText().toString());
        // The latest dialog is the first start's prompt; pressing its positive button leads on to
        // the permission request.
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the click's posted work records the permission request that is read next.
        shadowOf(Looper.getMainLooper()).idle();
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        // The granted result is fed back under the recorded request code, as the system does after
        // the user allows.
        activity.onRequestPermissionsResult(requestCode, shadowOf(activity).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(OnboardPageActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
        // The seed holds 3 schools and reports list version 3, so both the stored list and the
        // saved SCHOOLVERSION are 3.
        assertEquals(3, new AccountStore(app).getSchoolList().size());
        assertEquals(3, app.getSharedPreferences("MyPrefsFile", 0).getInt("SCHOOLVERSION", 0));
    }

    @Test
    public void schoolListOfSeveralBatchesWithQuotesInNamesIsStoredWhole() throws Exception {
        // Adds 147 schools whose names hold apostrophes and Chinese text; with the seed's 3 the
        // stored list must reach 150, which needs several batches stored in full.
        for (int i = 0; i < 147; i++) {
            SchoolServer.data().schools.add(new JSONObject().put("SchoolCode", "SM" + i).put("NameEn", "St. Mary's School " + i)
                    .put("NameCh", "聖瑪利學校" + i).put("SchoolType", "P").put("Region", "HK").put("IntranetURL", "http://sm" + i + ".example/sm/"));
        }
        // The server reports list version 4 for this larger list.
        SchoolServer.data().schoolListVersion = 4;
        app.getSharedPreferences("MyPrefsFile", 0).edit().putString("firstCheckPermission", "no").commit();
        // Which screen opens is not checked; once one opens, the school list has been handled.
        nextScreen(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        assertEquals(150, new AccountStore(app).getSchoolList().size());
        // The last school added keeps its name with its apostrophe intact, which also shows the
        // final batch was stored.
        assertEquals("St. Mary's School 146", new AccountStore(app).getSchoolInfo("SM146").englishName);
    }

    @Test
    public void savedAccountIsSignedInAgainAndOpensTheMainScreen() throws Exception {
        // The seed's s1001 with its correct password.
        Item account = new Item("s1001", "apple123", "S", "HVPS", 0);
        account.sortOrder = 1;
        Intent next = startWith(account);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // -1 is the fallback when the extra is missing, and no saved account has that id.
        int accountId = next.getIntExtra("AppAccountID", -1);
        assertEquals("s1001", new AccountStore(app).getAccount(accountId).label);
        // A non-empty session id shows the sign-in reached the school server and was accepted.
        assertFalse(MyApplication.getSessionId(app, accountId).isEmpty());
    }

    @Test
    public void savedAccountWhosePasswordChangedOpensTheLoginScreen() throws Exception {
        // The password differs from the seed's apple123 by its last character, so the school
        // refuses the sign-in.
        Item account = new Item("s1001", "apple122", "S", "HVPS", 0);
        account.sortOrder = 1;
        Intent next = startWith(account);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen receives the status as the extra AccountStatus, which must be 2 here.
        assertEquals(2, next.getIntExtra("AccountStatus", -1));
    }
}
