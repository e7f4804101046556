package app.valrivo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/**
 * The medical caring records against the school-server stand-in (J83), opened as the user opens
 * them: the drawer's medical caring item on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ValriVoJobsTest {

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /** J83: a pull fetches the records; a row in the date range opens its page. */
    @Test
    public void recordsListAndOpenTheirPage() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        SignedIn.openDrawerItem(main, R.id.medical_caring_nav_view);
        SignedIn.settle(1000);
        ValriVoListFragment records = main.valriVoFragment;
        records.listView.setRefreshing(true);

        // The date range tab, as the date range screen leaves it.
        records.startDateString = "2026-12-01";
        records.endDateString = "2026-12-31";
        records.selectedTab = 1;
        SignedIn.waitFor(() -> {
            records.loadRecords(1);
            return records.records.size() == 2;
        });

        // The list has two header rows: row 2 is the newest record.
        records.listView.getRefreshableView().performItemClick(null, 2, 2);
        SignedIn.settle(500);
        ForumFragment page = (ForumFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://hvps.school.example/hvps/home/eClassApp/medicalCaring/view.php?RecordID=602"));
    }
}
