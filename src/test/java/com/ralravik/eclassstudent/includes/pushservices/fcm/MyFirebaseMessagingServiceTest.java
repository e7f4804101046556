/*
 * Drives the messaging service directly with Robolectric's setupService after
 * SignedIn.mainScreen() has saved and signed in s1001; that screen is finished at once so the
 * service runs with the saved account and nothing in front. payload() builds the data map the
 * school sends, and each test feeds it to onMessageReceived or onNewToken and then checks the
 * notifications, the inbox in MainActivity, the local message store or the account the school
 * server keeps.
 */
package com.ralravik.eclassstudent.includes.pushservices.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.database.AccountStore;
import app.database.SchoolDatabase;
import app.database.StudentInfoDao;
import app.notify.PushMessageFragment;
import app.student.PushMessage;

import com.google.firebase.messaging.RemoteMessage;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/**
 * The push service as Firebase runs it, for the seed's s1001 signed in: a school message is
 * stored and notified, its notification opens the push inbox, and a new token reaches the
 * school.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * Each test's mainScreen() starts the server again, so stopping it here keeps tests apart.
     */
    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /** The payload the school pushes for message referenceId of school, addressed to userId. */
    private static Map<String, String> payload(String school, int referenceId, String userId) throws Exception {
        Map<String, String> data = new HashMap<>();
        // The title carries HTML bold markup; the first test expects the notification title "Early
        // dismissal", so the markup must be gone by then.
        data.put("MessageTitle", "<b>Early</b> dismissal");
        data.put("MessageContent", "School ends at 12:00 tomorrow.");
        data.put("ApiVersion", "2");
        // ExtraJson is a JSON object serialised into one string value of the flat data map.
        // UserMapping is keyed by the addressee's user id: "1001" at HVPS reaches the signed-in
        // s1001 in the first test, while "2001" at HSS is someone else.
        data.put("ExtraJson", new JSONObject().put("SchoolCode", school).put("IntranetReferenceID", referenceId)
                .put("UserMapping", new JSONObject().put(userId, "")).put("NotifyDateTime", "2026-12-15 14:00:00").toString());
        return data;
    }

    /** A school message is stored once and its notification opens the inbox showing it. */
    @Test
    public void schoolMessageIsStoredAndItsNotificationOpensTheInbox() throws Exception {
        SignedIn.mainScreen().finish();
        Map<String, String> data = payload("HVPS", 7101, "1001");
        // setupService creates the service and runs its onCreate before any message is handed to
        // it.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("school@fcm").setData(data).build());
        // The same payload is delivered twice; the count below must still come to 1, so a repeated
        // delivery must not be stored again.
        service.onMessageReceived(new RemoteMessage.Builder("school@fcm").setData(data).build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) throws if nothing was posted, so this also asserts that a notification exists.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Early dismissal", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The saved intent inside the notification's PendingIntent starts MainActivity exactly as
        // a tap would.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // The inbox fragment and its adapter appear only after the activity handles the intent, so
        // both are waited for.
        SignedIn.waitFor(() -> main.pushMessageFragment != null && main.pushMessageFragment.messageAdapter != null);
        PushMessageFragment inbox = main.pushMessageFragment;
        int stored = 0;
        // The adapter's items are typed Object and are cast to PushMessage to read their fields.
        for (Object item : inbox.messageAdapter.items) {
            if (((PushMessage) item).intranetReferenceId == 7101) {
                stored++;
                assertEquals("Early dismissal", ((PushMessage) item).title);
            }
        }
        // Exactly one inbox entry for reference 7101 proves the double delivery was stored once.
        assertEquals(1, stored);
    }

    /** A new token is sent to the school of the saved account. */
    @Test
    public void newTokenIsSentToTheSchool() throws Exception {
        SignedIn.mainScreen().finish();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-2");
        // waitFor reads DeviceID from this same object on each round, so the check sees the value
        // once the server's record of s1001 takes the new token.
        JSONObject account = SchoolServer.data().account(SchoolServer.data().school("HVPS"), "s1001");
        SignedIn.waitFor(() -> "token-2".equals(account.optString("DeviceID")));
    }

    /** Rule: a message addressed to another school's user is neither stored nor shown. */
    @Test
    public void messageForAnotherUserIsIgnored() throws Exception {
        SignedIn.mainScreen().finish();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("school@fcm").setData(payload("HSS", 7102, "2001")).build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification at all shows the message was dropped before it was shown.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        Context app = RuntimeEnvironment.getApplication();
        // The student row is found by the first saved account's count, giving the appStudentId
        // under which push messages are stored.
        int studentId = new StudentInfoDao(app).findByAccountId(new AccountStore(app).getAccounts(false).get(0).count).appStudentId;
        // Zero stored messages with reference 7102 for that student shows the message was not
        // stored either.
        assertEquals(0, new SchoolDatabase(app, 4).countPushMessages(7102, studentId));
    }
}
