package app.valrivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import app.lantero.NoticeJobsTest;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import schoolserver.SchoolServer;

/**
 * The medical caring records against the school-server stand-in, opened as the user opens
 * them: the drawer's medical caring item on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ValriVoJobsTest {

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /**
     * A pull fetches the records; the date range tab shows the button to the date range
     * screen and lists the records of the range picked there, the search finds a record by its
     * text, and a row opens its page.
     */
    @Test
    public void recordsListAndOpenTheirPage() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        SignedIn.openDrawerItem(main, R.id.medical_caring_nav_view);
        SignedIn.settle(1000);
        ValriVoListFragment records = main.valriVoFragment;
        records.listView.setRefreshing(true);
        SignedIn.waitFor(() -> !records.listView.isRefreshing());

        // The date range tab, then its range screen: 10 to 31 December holds one record. The
        // range and its button show only on that tab, the button with an image to tap.
        assertFalse(NoticeJobsTest.shows(records.rootView, R.id.addButton));
        records.absentTab.performClick();
        assertTrue(NoticeJobsTest.shows(records.rootView, R.id.addButton));
        assertTrue(records.addButton.getDrawable().getIntrinsicHeight() > 0);
        // Frames run from here: the list's exit animation ends, so its view is built again on the
        // way back, as on a device.
        ShadowChoreographer.setPaused(false);
        SignedIn.settle(100);
        // The today tab can be tapped back to.
        assertTrue(records.allTab.getHeight() > 0 && records.allLabelView.getText().length() > 0);
        records.addButton.performClick();
        SignedIn.settle(300);
        ValriVoDateRangeFragment range = null;
        for (Fragment shown : main.getSupportFragmentManager().getFragments()) {
            range = shown instanceof ValriVoDateRangeFragment ? (ValriVoDateRangeFragment) shown : range;
        }
        range.onDateSet(range.startDateDialog, 2026, 11, 10);
        range.onDateSet(range.endDateDialog, 2026, 11, 31);
        range.submitButton.performClick();
        SignedIn.waitFor(() -> records.isResumed() && records.records.size() == 1);

        // The search looks in the range's records only.
        records.searchItem.expandActionView();
        SignedIn.settle(300);
        // The open search field stays in the toolbar: the list keeps its height (the field once took the screen).
        assertTrue(records.listView.getHeight() > 0);
        records.searchView.setQuery("headache", false);
        SignedIn.waitFor(() -> records.adapter.getCount() == 0);
        records.searchView.setQuery("knee", false);
        SignedIn.waitFor(() -> records.adapter.getCount() == 1);

        // The list has two header rows: row 2 is the record found.
        records.listView.getRefreshableView().performItemClick(null, 2, 2);
        SignedIn.settle(500);
        ForumFragment page = (ForumFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://hvps.school.example/hvps/home/eClassApp/medicalCaring/view.php?RecordID=602"));
    }

    /** A record of today whose text has an apostrophe shows it as the school wrote it (it once showed doubled). */
    @Test
    public void todaysRecordKeepsItsApostrophe() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        SchoolServer.data().records("MedicalCaring").add(new org.json.JSONObject().put("SchoolCode", "HVPS").put("UserID", 1001)
                .put("RecordID", 603).put("RecordDate", today).put("RecordTime", "09:30").put("StatusName", "Didn't sleep")
                .put("charactor", "Sick room").put("Color", "#F5A623").put("BehaviourOne", "Rested").put("BehaviourTwo", "Back to class")
                .put("MealSection", "").put("Duration", "15").put("url", "http://hvps.school.example/hvps/home/eClassApp/medicalCaring/view.php?RecordID=603"));
        SignedIn.openDrawerItem(main, R.id.medical_caring_nav_view);
        SignedIn.settle(1000);
        ValriVoListFragment records = main.valriVoFragment;
        records.listView.setRefreshing(true);
        SignedIn.waitFor(() -> !records.listView.isRefreshing() && records.records.size() == 1);
        assertEquals("Didn't sleep", ((app.student.ValriVoRecord) records.records.get(0)).statusName);
    }
}
