package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.lantero.NoticeJobsTest;
import app.lantero.NoticeSignFragment;
import app.student.PushMessage;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.includes.file.PdfActivity;
import com.ralravik.eclassstudent.main.MainActivity;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/**
 * The push message inbox against the school-server stand-in, opened as the user
 * opens it: the drawer's push message item on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageJobsTest {

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /** Opens the inbox from the drawer and waits for its first sync to end. */
    private static PushMessageFragment openInbox(MainActivity main) throws Exception {
        SignedIn.openDrawerItem(main, R.id.push_message_nav_view);
        SignedIn.waitFor(() -> filled(main));
        SignedIn.settle(1000);
        return main.pushMessageFragment;
    }

    private static boolean filled(MainActivity main) {
        return main.pushMessageFragment != null && main.pushMessageFragment.isResumed() && main.pushMessageFragment.messageAdapter != null
                && main.pushMessageFragment.messageAdapter.items.size() > 0 && !main.pushMessageFragment.swipeRefresh.isRefreshing();
    }

    private static PushMessage shown(PushMessageFragment inbox, int referenceId) {
        for (Object item : inbox.messageAdapter.items) {
            if (((PushMessage) item).intranetReferenceId == referenceId) {
                return (PushMessage) item;
            }
        }
        return null;
    }

    /** The school's messages are listed, the pinned one first, the withdrawn one hidden. */
    @Test
    public void inboxListsTheSchoolsMessages() throws Exception {
        PushMessageFragment inbox = openInbox(SignedIn.mainScreen());
        assertEquals(6, inbox.messageAdapter.items.size());
        assertEquals(7003, ((PushMessage) inbox.messageAdapter.items.get(0)).intranetReferenceId);
        assertEquals(1, shown(inbox, 7002).important);
        int withdrawn = inbox.messageAdapter.items.indexOf(shown(inbox, 7006));
        TextView content = inbox.messageAdapter.getView(withdrawn, null, inbox.listView).findViewById(R.id.TextContent);
        assertEquals(inbox.getString(R.string.notice_content_hidden), content.getText().toString());
    }

    /** Rule: with no retrieve time stored yet (the main screen's badge request failed), the inbox opens and fetches all. */
    @Test
    public void inboxOpensBeforeAnyRetrieveTimeIsStored() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        SignedIn.settle(1000);
        String key = "PushMessageLatestRetrieveTime" + Base64.encodeToString("s1001HVPS".getBytes("UTF-8"), Base64.DEFAULT);
        main.getSharedPreferences("MyPrefsFile", 0).edit().remove(key).commit();
        PushMessageFragment inbox = openInbox(main);
        assertEquals(6, inbox.messageAdapter.items.size());
    }

    /** The messages viewed are marked read at the school, and no unread message is left. */
    @Test
    public void viewedMessagesAreMarkedReadAtTheSchool() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        PushMessageFragment inbox = openInbox(main);
        SignedIn.waitFor(() -> {
            try {
                for (JSONObject message : SchoolServer.data().records("PushMessages")) {
                    if (message.getString("UserLogin").equals("s1001") && message.getInt("Read") != 1) {
                        return false;
                    }
                }
                return true;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(0, inbox.messageDao.getUnreadPushMessages(inbox.student.appStudentId).size());
    }

    /** A category picked in the inbox's category list leaves only that category's messages. */
    @Test
    public void categoryFilterKeepsThatCategorysMessages() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        PushMessageFragment inbox = openInbox(main);
        Toolbar toolbar = inbox.rootView.findViewById(R.id.Toolbar);
        MenuItem category = toolbar.getMenu().findItem(R.id.Category);
        assertTrue(category.isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.Category, 0);
        Activity dropdown = SignedIn.nextScreen(main);
        ListView list = (ListView) ((ViewGroup) dropdown.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Administration", list.getItemAtPosition(2).toString());
        list.performItemClick(null, 2, 2);
        SignedIn.settle(500);
        assertEquals(2, inbox.messageAdapter.items.size());
        for (Object item : inbox.messageAdapter.items) {
            assertEquals(2, ((PushMessage) item).categoryId);
        }
        assertEquals("Category: Administration", inbox.categoryLabel.getText().toString());
    }

    /** The toolbar's search keeps the messages that match; closing it shows them all again. */
    @Test
    public void searchKeepsTheMatchingMessages() throws Exception {
        PushMessageFragment inbox = openInbox(SignedIn.mainScreen());
        Toolbar toolbar = inbox.rootView.findViewById(R.id.Toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.Search, 0);
        assertTrue(inbox.searchMenuItem.isActionViewExpanded());
        SignedIn.settle(300);
        // The open search field stays in the toolbar: the list keeps its height (the field once took the screen).
        assertTrue(inbox.listView.getHeight() > 0);
        inbox.searchView.setQuery("picnic", false);
        SignedIn.waitFor(() -> inbox.messageAdapter.items.size() == 1);
        assertEquals(7001, ((PushMessage) inbox.messageAdapter.items.get(0)).intranetReferenceId);
        inbox.searchMenuItem.collapseActionView();
        SignedIn.waitFor(() -> inbox.messageAdapter.items.size() == 6);
    }

    /** A long press on a message offers to copy it; copying puts its content, time and title on the clipboard. */
    @Test
    public void longPressCopiesTheMessage() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        PushMessageFragment inbox = openInbox(main);
        View row = inbox.listView.getChildAt(0);
        View content = row.findViewById(R.id.TextContent);
        float x = content.getLeft() + 1;
        float y = row.getTop() + content.getTop() + 1;
        inbox.listView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
        SignedIn.waitFor(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != null);
        PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
        ((ListView) menu.getContentView()).performItemClick(null, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Please confirm you have read the parents day arrangements.\n\n2026-12-05 09:00:00\n\nParents day",
                clipboard.getText().toString());
    }

    /** The row of message referenceId as the list shows it now. */
    private static View row(PushMessageFragment inbox, int referenceId) {
        return inbox.messageAdapter.getView(inbox.messageAdapter.items.indexOf(shown(inbox, referenceId)), null, inbox.listView);
    }

    private static JSONObject atSchool(int referenceId) throws Exception {
        for (JSONObject message : SchoolServer.data().records("PushMessages")) {
            if (message.getInt("ReferenceID") == referenceId) {
                return message;
            }
        }
        return null;
    }

    /** The star button stars the message at the school and in the list. */
    @Test
    public void starButtonStarsTheMessage() throws Exception {
        PushMessageFragment inbox = openInbox(SignedIn.mainScreen());
        row(inbox, 7001).findViewById(R.id.important_button).performClick();
        SignedIn.waitFor(() -> shown(inbox, 7001) != null && shown(inbox, 7001).important == 1);
        assertEquals(1, atSchool(7001).getInt("Starred"));
    }

    /** The pin button pins the message at the school; pinned messages come first. */
    @Test
    public void pinButtonPinsTheMessage() throws Exception {
        PushMessageFragment inbox = openInbox(SignedIn.mainScreen());
        row(inbox, 7001).findViewById(R.id.pin_button).performClick();
        SignedIn.waitFor(() -> shown(inbox, 7001) != null && shown(inbox, 7001).pinned == 1);
        assertEquals(1, atSchool(7001).getInt("Pinned"));
        assertEquals(2, ((PushMessage) inbox.messageAdapter.items.get(0)).pinned + ((PushMessage) inbox.messageAdapter.items.get(1)).pinned);
    }

    /** Confirming a message as noted stores the school's noted time and shows it confirmed. */
    @Test
    public void confirmButtonNotesTheMessage() throws Exception {
        PushMessageFragment inbox = openInbox(SignedIn.mainScreen());
        assertFalse(NoticeJobsTest.shows(row(inbox, 7003), R.id.confirmed_text));
        row(inbox, 7003).findViewById(R.id.confirm_button_4).performClick();
        SignedIn.waitFor(() -> shown(inbox, 7003) != null && shown(inbox, 7003).confirmTime != null);
        assertFalse(atSchool(7003).getString("NotedTime").isEmpty());
        assertEquals(View.VISIBLE, row(inbox, 7003).findViewById(R.id.confirmed_layout).getVisibility());
        assertTrue(NoticeJobsTest.shows(row(inbox, 7003), R.id.confirmed_text));
        assertEquals("Noted", ((TextView) row(inbox, 7003).findViewById(R.id.confirmed_text)).getText().toString());
    }

    /** The module button of an eNotice message opens that notice's sign screen. */
    @Test
    public void moduleButtonOpensTheNotice() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        PushMessageFragment inbox = openInbox(main);
        row(inbox, 7004).findViewById(R.id.album_button).performClick();
        SignedIn.settle(1000);
        Fragment opened = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_frame);
        assertTrue(opened instanceof NoticeSignFragment);
        assertTrue(opened.isResumed());
        assertEquals(501, opened.getArguments().getInt("IntranetNoticeID"));
    }

    /** A message's image opens in the in-app viewer, its PDF link in the PDF screen. */
    @Test
    public void imageAndPdfLinkOpenInTheApp() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        PushMessageFragment inbox = openInbox(main);
        row(inbox, 7002).findViewById(R.id.image_view_5).performClick();
        SignedIn.settle(500);
        Fragment viewer = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        assertEquals("http://hvps.school.example/hvps/file/push/gala.jpg", ((AttachmentViewerFragment) viewer).attachmentUrl);
        row(inbox, 7003).findViewById(R.id.link_text).performClick();
        PdfActivity pdf = (PdfActivity) SignedIn.nextScreen(main);
        assertEquals("http://hvps.school.example/hvps/home/pdf_viewer_module.php?file=parents_day.pdf",
                shadowOf(pdf.webView).getLastLoadedUrl());
    }

    /** Rule: a pin beyond the school's limit is refused, told, and the message stays unpinned. */
    @Test
    public void pinBeyondTheSchoolsLimitIsRefused() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        PushMessageFragment inbox = openInbox(main);
        row(inbox, 7001).findViewById(R.id.pin_button).performClick();
        SignedIn.waitFor(() -> shown(inbox, 7001) != null && shown(inbox, 7001).pinned == 1);
        row(inbox, 7002).findViewById(R.id.pin_button).performClick();
        SignedIn.waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof InfoDialogFragment));
        assertEquals(0, shown(inbox, 7002).pinned);
        assertEquals(0, atSchool(7002).getInt("Pinned"));
    }

    /** Rule: a message of a module the app cannot open opens nothing but a notice. */
    @Test
    public void messageOfAnUnknownModuleOpensNothing() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        PushMessageFragment inbox = openInbox(main);
        row(inbox, 7005).findViewById(R.id.album_button).performClick();
        SignedIn.settle(500);
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_frame));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.push_module_unavailable_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
