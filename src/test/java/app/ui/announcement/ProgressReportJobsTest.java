package app.ui.announcement;

import static org.junit.Assert.assertEquals;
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
 * The progress report (usual score) from its drawer item: the student's reports are fetched
 * and listed; a tap opens the report's sign page.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressReportJobsTest {

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    @Test
    public void reportsAreListedAndATapOpensTheSignPage() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        SignedIn.openDrawerItem(main, R.id.progress_report_nav_view);
        SignedIn.settle(500);
        ItemListFragment reports = (ItemListFragment) main.getSupportFragmentManager().findFragmentByTag("ProgressReportFragment");
        SignedIn.waitFor(() -> reports.visibleItems.size() == 2);
        // The list fills its refresh layout under the toolbar (the empty refresh layout once took it all).
        assertTrue(reports.listView.getHeight() > 0);

        reports.listView.performItemClick(reports.listView, 0, 0);
        SignedIn.settle(500);
        WebUploadFragment page = (WebUploadFragment) main.getSupportFragmentManager().findFragmentByTag("ProgressReportWebViewFragment");
        String loaded = shadowOf(page.webView).getLastLoadedUrl();
        assertEquals(reports.visibleItems.get(0).url + "&parLang=en", loaded.substring(0, loaded.indexOf("&time=")));
    }
}
