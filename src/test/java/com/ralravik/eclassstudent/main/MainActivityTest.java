/*
 * Checks the main screen after a sign-in made by SignedIn.mainScreen, which each test calls
 * itself, against the school server's seeded schools and accounts. Tests act through the screen's
 * public fields and methods: drawer selection, back, broadcasts and lifecycle calls. They read the
 * outcome from fragments, drawer items, dialogs, started intents and stored account data.
 * Background work is waited out with SignedIn.settle or SignedIn.waitFor, and teardown waits once
 * more before it stops the server.
 */
package com.ralravik.eclassstudent.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.database.AccountStore;
import app.database.AppDatabase;
import app.groupmessage.GroupMessageFragment2;
import app.groupmessage.MessagingFragment;
import app.notify.PushMessageFragment;
import app.student.Item;

import home.HomeFragment;

import com.google.android.material.navigation.NavigationView;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.login.LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import schoolserver.SchoolServer;

/**
 * The main screen against the school-server stand-in and its seed data: the student header and
 * the module drawer, its unread badges, opening from a push message, the session
 * kept valid on resume, sign-out, leaving the app and the notice about the
 * other student app.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void stopServer() throws Exception {
        // The screens' database reads still running in the background end before the next test
        // opens its own database.
        SignedIn.settle(500);
        SchoolServer.stop();
    }

    /**
     * Looks up a drawer menu item by id. If no item has that id it returns null, and callers then
     * fail on it.
     */
    private static MenuItem item(MainActivity main, int id) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    @Test
    public void drawerShowsTheStudentAndTheModulesTheSchoolAllowsAndOpensThem() throws Exception {
        // Signs in as s2001 at HSS. Its header shows the school's name in the nav_user_email view
        // and the student's name in nav_user_name.
        MainActivity main = SignedIn.mainScreen("s2001", "hill2001", "HSS");
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Hillside Secondary School", ((TextView) header.findViewById(R.id.nav_user_email)).getText().toString());
        assertTrue(((TextView) header.findViewById(R.id.nav_user_name)).getText().toString().contains("WONG Tai Man"));
        assertTrue(item(main, R.id.homework_nav_view).isVisible());
        assertTrue(item(main, R.id.survey_nav_view).isVisible());
        assertFalse(item(main, R.id.notice_nav_view).isVisible());
        assertFalse(item(main, R.id.eKey).isVisible());
        // Home is the fragment the screen opens with.
        assertNotNull(main.fm.findFragmentByTag("HomeFragment"));

        // Calling the handler directly does what a drawer tap does. The settle lets the fragment
        // transaction commit before the tag lookup.
        main.onNavigationItemSelected(item(main, R.id.homework_nav_view));
        SignedIn.settle(500);
        assertTrue(main.fm.findFragmentByTag("EHomeworkViewPagerFragment").isAdded());
        assertTrue(item(main, R.id.homework_nav_view).isChecked());
    }

    @Test
    public void theOtherAppNoticeOffersItsInstallationAndCloses() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        // The notice is the latest AlertDialog shown once the default Harbour sign-in completes.
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        TextView message = notice.findViewById(R.id.message_view);
        assertTrue(message.getText().toString().startsWith("Harbour View Primary School "));
        Button action = notice.findViewById(R.id.action_button_3);
        assertEquals(main.getString(R.string.ipej_installation_button_title), action.getText().toString());
        action.performClick();
        // The install button opens the store page through a market URI.
        assertEquals("market://details?id=hk.eclass.ipx.student", shadowOf(main).getNextStartedActivity().getDataString());
        notice.findViewById(R.id.close_button_3).performClick();
        assertFalse(notice.isShowing());
    }

    /** Whether the drawer item id carries a badge of unread items. */
    private static boolean badged(MainActivity main, int id) {
        // An item counts as badged only when it has an action view whose badge3 view has a
        // background. An item without an action view counts as unbadged.
        View badge = item(main, id).getActionView();
        return badge != null && badge.findViewById(R.id.badge3).getBackground() != null;
    }

    @Test
    public void unreadItemsMarkTheirDrawerItems() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        // The school counts two unread iMails; the seed's push messages are unread too.
        SignedIn.waitFor(() -> badged(main, R.id.imail));
        assertTrue(badged(main, R.id.push_message_nav_view));
        // The badge wraps its text at the row's end and leaves the title the row (it once took nearly all of it).
        View badge = item(main, R.id.push_message_nav_view).getActionView();
        // The badge must take less than half the width of the view two parents above it.
        assertTrue(badge.getWidth() < ((View) badge.getParent().getParent()).getWidth() / 2);
    }

    @Test
    public void pushNotificationOpensTheInbox() throws Exception {
        MainActivity signedIn = SignedIn.mainScreen();
        // The intent saved in the PendingIntent that c_2.n returns starts a second MainActivity,
        // as the tapped notification would.
        Intent tapped = shadowOf(com.bumptech.glide.c_2.n(signedIn, signedIn.account, signedIn.studentId, 1)).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        SignedIn.settle(500);
        assertTrue(main.fm.findFragmentById(R.id.content_view) instanceof PushMessageFragment);
        assertTrue(item(main, R.id.push_message_nav_view).isChecked());
        // Back goes to Home, under the inbox.
        main.onBackPressed();
        SignedIn.settle(200);
        // Back from the inbox returns to Home, which lies under it.
        assertTrue(main.fm.findFragmentById(R.id.content_view) instanceof HomeFragment);
    }

    @Test
    public void groupMessageNotificationOpensItsConversationOverTheGroupList() throws Exception {
        MainActivity signedIn = SignedIn.mainScreen();
        // The group list, opened once, keeps the student's groups on the device.
        signedIn.onNavigationItemSelected(item(signedIn, R.id.group_nav_view));
        // A second AppDatabase on the app reads what the group list stored. The wait ends once
        // group 701 of HVPS exists for this student.
        AppDatabase groups = new AppDatabase(signedIn.app, 2);
        SignedIn.waitFor(() -> groups.findMessageGroupByGroupId("HVPS", 701, signedIn.studentInfo.appUserInfoId) != null);
        // The extras carry the account, the student, IsFromGCM and group 701, the group the list
        // has just stored.
        Intent tapped = new Intent(signedIn, MainActivity.class).putExtra("AppAccountID", signedIn.accountId)
                .putExtra("AppStudentID", signedIn.studentId).putExtra("IsFromGCM", true).putExtra("TargetMessageGroupID", 701);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        SignedIn.settle(500);
        assertTrue(main.fm.findFragmentById(R.id.content_view) instanceof MessagingFragment);
        assertTrue(item(main, R.id.group_nav_view).isChecked());
        main.onBackPressed();
        SignedIn.settle(200);
        // Back from the conversation returns to the group list under it.
        assertTrue(main.fm.findFragmentById(R.id.content_view) instanceof GroupMessageFragment2);
    }

    @Test
    public void accountMadeInactiveAtTheSchoolIsSignedOutOnResume() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        JSONObject account = SchoolServer.data().account(SchoolServer.data().school("HVPS"), "s1001");
        // The status is changed on the server's account record, and the pause and resume that
        // follow make the screen check the account again.
        account.put("AccountStatus", 2);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        SignedIn.waitFor(() -> main.alertDialog != null && main.alertDialog.isShowing());
        // The dialog's message begins with the login id, and its positive button leads back to
        // login.
        assertTrue(shadowOf(main.alertDialog).getMessage().toString().startsWith("s1001"));
        main.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedIn.settle(100);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void passwordChangedElsewhereSignsOut() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        // A local broadcast with the ChangePwdIntent action is enough to send the screen back to
        // login and finish it.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("ChangePwdIntent"));
        SignedIn.settle(100);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void signOutAfterConfirmationForgetsThePasswordAndTheSession() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        int accountId = main.accountId;
        main.onNavigationItemSelected(item(main, R.id.nav_signout));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.logout_confirmation_message), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The settle lets the sign-out's work finish before the started intent and stored data are
        // read.
        SignedIn.settle(100);

        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(accountId, login.getIntExtra("AppAccountID", -1));
        assertTrue(main.isFinishing());
        Item saved = new AccountStore(main).getAccount(accountId);
        // The stored account row remains but its detail is emptied, and the session id kept by
        // MyApplication is cleared too.
        assertEquals("", saved.detail);
        assertEquals(6, saved.sortOrder);
        assertEquals("", MyApplication.getSessionId(main, accountId));
    }

    @Test
    public void signOutCancelledKeepsTheSession() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        main.onNavigationItemSelected(item(main, R.id.nav_signout));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        SignedIn.settle(100);
        assertFalse(confirm.isShowing());
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The session id is still stored, unlike after a confirmed sign-out.
        assertFalse(MyApplication.getSessionId(main, main.accountId).isEmpty());
    }

    @Test
    public void backTwiceAtHomeLeavesTheApp() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        // The first back at Home does not finish the screen; the second one does.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void closeApplicationBroadcastClosesTheMainScreen() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        // A global broadcast with the app's close action finishes the screen once the main looper
        // has run.
        main.sendBroadcast(new Intent("com.ralravik.eclassstudent.CloseApplication"));
        SignedIn.settle(100);
        assertTrue(main.isFinishing());
    }
}
