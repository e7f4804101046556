/*
 * Checks that signing an account in through AccountSyncTask, against the local SchoolServer and
 * its seed accounts, stores the account, session, student, module access and school flags, and
 * that a wrong password, an inactive account or an account with no student is refused with an
 * error code. The server is started before each test and stopped after it. signIn runs one task
 * and pumps the main looper until either callback fires, folding both outcomes into one int pair.
 */
package sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.database.AccountStore;
import app.database.AppDatabase;
import app.database.StudentDatabase;
import app.database.StudentInfoDao;
import app.network.RequestQueueHolder;
import app.student.Item;
import app.student.SchoolInfo;

import com.ralravik.eclassstudent.includes.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/**
 * The sign-in of an account at its school (the login, and the re-sync at start), against the
 * school-server stand-in and its seed data: what a login stores, and the answers that refuse it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncTaskTest {

    /**
     * The school code HVPS is also the one given in each Item at 55, used for the flag lookup at
     * 87 and used to find the seed student at 93.
     */
    private final SchoolInfo school = new SchoolInfo("HVPS", "Harbour View Primary School", "海景小學", "P", "HK",
            "http://hvps.school.example/hvps/");
    private MyApplication app;

    @Before
    public void startServer() throws Exception {
        SchoolServer.start();
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /** Signs login in with password; returns {accountId, studentId} or {accountId, -errorCode}. */
    private int[] signIn(String login, String password) throws InterruptedException {
        // A one-slot holder lets the anonymous callback below hand its result back out; it stays
        // null until a callback runs.
        int[][] outcome = new int[1][];
        AccountSyncTask task = new AccountSyncTask(new Item(login, password, "S", "HVPS", 0), school,
                RequestQueueHolder.getInstance(app), app, 1);
        task.callback = new SyncCallback() {
            @Override
            public void onLoginSuccess(int accountId, int studentId, int accountStatus) {
                outcome[0] = new int[]{accountId, studentId};
            }

            @Override
            public void onLoginError(int accountId, int errorCode) {
                // The error code is negated into the student slot so the tests compare it with
                // -ERROR_ACCOUNT or -ERROR_NO_STUDENT.
                outcome[0] = new int[]{accountId, -errorCode};
            }
        };
        task.start(false, true);
        // At most 500 rounds: idle runs whatever is posted to the main looper, and the 20 ms sleep
        // leaves time for other work, about 10 s in all. If no callback fires, null is returned
        // and the caller's indexing throws a NullPointerException.
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return outcome[0];
    }

    @Test
    public void loginStoresAccountSessionStudentModulesAndFlags() throws Exception {
        int[] outcome = signIn("s1001", "apple123");
        int accountId = outcome[0];
        int studentId = outcome[1];
        assertTrue(studentId > 0);
        // The stored account's detail holds the password exactly as it was entered.
        assertEquals("apple123", new AccountStore(app).getAccount(accountId).detail);
        assertFalse(MyApplication.getSessionId(app, accountId).isEmpty());
        assertEquals("CHAN Siu Ming", new StudentInfoDao(app).findByStudentId(studentId).studentEnglishName);
        // Module access comes through per module: eHW has recordStatus 1 and ePaymentTng has 0, so
        // both values are checked.
        assertEquals(1, new AppDatabase(app, 3).findModuleAccess(studentId, "eHW").recordStatus);
        assertEquals(0, new AppDatabase(app, 3).findModuleAccess(studentId, "ePaymentTng").recordStatus);
        assertEquals("1", new StudentDatabase(app, 0).getSchoolFlag("HVPS", "AllowToChangePassword"));
    }

    /** A student's name with an apostrophe is stored as the school gives it, its apostrophe not doubled. */
    @Test
    public void studentNameWithAnApostropheIsStoredAsGiven() throws Exception {
        // The seed student is edited before the sign-in, so the sync reads the name with the
        // apostrophe.
        SchoolServer.data().student("HVPS", 1001).put("StudentEnglishName", "O'NEIL Siu Ming");
        int studentId = signIn("s1001", "apple123")[1];
        assertEquals("O'NEIL Siu Ming", new StudentInfoDao(app).findByStudentId(studentId).studentEnglishName);
    }

    @Test
    public void wrongPasswordIsRefusedAndNothingStored() throws Exception {
        assertEquals(-AccountSyncTask.ERROR_ACCOUNT, signIn("s1001", "apple124")[1]);
        // getAccounts(true) being empty shows that the refused login left no account behind.
        assertTrue(new AccountStore(app).getAccounts(true).isEmpty());
    }

    @Test
    public void inactiveAccountIsRefused() throws Exception {
        assertEquals(-AccountSyncTask.ERROR_ACCOUNT, signIn("s1002", "pear456")[1]);
        assertTrue(new AccountStore(app).getAccounts(true).isEmpty());
    }

    @Test
    public void accountWithoutStudentIsRefused() throws Exception {
        // Seed account s1003 signs in with a valid password, so this error comes from the missing
        // student.
        assertEquals(-AccountSyncTask.ERROR_NO_STUDENT, signIn("s1003", "plum789")[1]);
    }
}
