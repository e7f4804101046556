/*
 * Checks that each school-page module in the drawer loads the student's own address for that
 * module and that the school serves a page under the expected title. opensPage opens the item on
 * the signed-in main screen, finds the first WebView inside the module fragment's view, and takes
 * the last address it loaded. It checks that the address starts with the expected one, then
 * fetches the page and compares its title. Two further tests cover the report card: with no stored
 * address no page is loaded, and a file whose name has no dot is queued with the DownloadManager
 * while the SDK level is set to 26. The server is stopped after each test.
 */
package webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.database.UserCustFlagDao;
import app.network.RequestQueueHolder;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import schoolserver.SchoolServer;

/**
 * The drawer modules that are pages of the school: each opens from its
 * drawer item on the page the school gives the student (its user_cust_flag address), and the school
 * serves that page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebModulesJobsTest {

    /**
     * Each expected address starts with this base, and each carries the student's token t1001.
     */
    private static final String SCHOOL = "http://hvps.school.example/hvps/";

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /**
     * Opens the drawer item and checks that the module's WebView loads an address starting with
     * expected, whose page the school serves under title.
     */
    private static void opensPage(int menuItem, String expected, String title) throws Exception {
        MainActivity main = SignedIn.mainScreen();
        SignedIn.openDrawerItem(main, menuItem);
        SignedIn.settle(500);
        Fragment module = main.getSupportFragmentManager().findFragmentById(R.id.content_view);
        // webView returns null when the fragment's view holds no WebView, and shadowOf then fails
        // instead of returning an address.
        String loaded = shadowOf(webView(module.getView())).getLastLoadedUrl();
        // A prefix match leaves room for any parameters added after the expected ones; the loaded
        // address is the failure message, so a mismatch shows what was actually loaded.
        assertTrue(loaded, loaded.startsWith(expected));
        assertEquals(title, servedTitle(loaded));
    }

    /**
     * Depth-first search in child order that returns the first WebView found, or null. A view that
     * is neither a WebView nor a ViewGroup fails the loop condition at once and yields null.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The title of the page at url as the school serves it (through the stand-in). */
    private static String servedTitle(String url) throws Exception {
        // The page is opened at the address RequestQueueHolder.serverUrl gives for the loaded one,
        // not at the loaded address itself.
        HttpURLConnection connection = (HttpURLConnection) new URL(RequestQueueHolder.serverUrl(url)).openConnection();
        try (InputStream in = connection.getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The +7 skips the seven characters of "<title>". For example, in
            // "<html><title>iMail</title>" the tag is at 6, so the text runs from 13 up to 18 and
            // gives "iMail". A page with no title makes indexOf return -1, and substring then
            // throws.
            return html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        }
    }

    @Test
    public void timetableShowsTheStudentsTimetablePage() throws Exception {
        // Unlike the other modules, the timetable's expected address has no parLang parameter.
        opensPage(R.id.timetable, SCHOOL + "home/timetable/app/view.php?token=t1001", "Timetable");
    }

    @Test
    public void posShowsTheShopPage() throws Exception {
        opensPage(R.id.pos, SCHOOL + "home/ePOS/app/sso.php?token=t1001&parLang=en", "ePOS");
    }

    @Test
    public void classroomSignsOnToTheClassroom() throws Exception {
        opensPage(R.id.classroom_nav_view, SCHOOL + "api/eClassApp/sso_intranet.php?Module=classroom&Token=t1001&parLang=en", "Classroom");
    }

    @Test
    public void enrolmentShowsTheClubsPage() throws Exception {
        opensPage(R.id.enrolment_nav_view, SCHOOL + "home/eEnrolment/app/student.php?token=t1001&parLang=en", "eEnrolment");
    }

    @Test
    public void sportsShowsTheSportsPage() throws Exception {
        opensPage(R.id.sports_nav_view, SCHOOL + "home/eSports/app/index.php?token=t1001&parLang=en", "eSports");
    }

    @Test
    public void physicalFitnessShowsTheFitnessPage() throws Exception {
        opensPage(R.id.physical_fitness_nav_view, SCHOOL + "home/physicalFitness/app/index.php?token=t1001&parLang=en", "Physical fitness");
    }

    @Test
    public void reportCardShowsTheReportCardPage() throws Exception {
        opensPage(R.id.report_card_nav_view, SCHOOL + "home/eReportCardKG/app/index.php?token=t1001&parLang=en", "Report card");
    }

    /** With no report card address stored for the student: no page is loaded. */
    @Test
    public void reportCardWithoutAnAddressLoadsNoPage() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        // Deleting every user_cust_flag row leaves the report card with no stored address, so a
        // null last URL means loadUrl was never called.
        new UserCustFlagDao(main).deleteAll();
        SignedIn.openDrawerItem(main, R.id.report_card_nav_view);
        SignedIn.settle(500);
        Fragment module = main.getSupportFragmentManager().findFragmentById(R.id.content_view);
        assertNull(shadowOf(webView(module.getView())).getLastLoadedUrl());
    }

    /**
     * On API 26: a report card file whose RFC 5987 name has no dot is queued for download,
     * typed as the school sent it.
     */
    @Test
    public void reportCardDownloadsAFileNamedWithoutADot() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        SignedIn.openDrawerItem(main, R.id.report_card_nav_view);
        SignedIn.settle(500);
        Fragment module = main.getSupportFragmentManager().findFragmentById(R.id.content_view);
        // The read permission is granted first, so a missing permission cannot be why the request
        // count stays unchanged.
        shadowOf(main.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // The count before the call is the baseline, and it is also the zero-based index the new
        // request gets.
        int before = shadowOf(downloads).getRequestCount();
        int sdkInt = Build.VERSION.SDK_INT;
        // SDK_INT is 26 only for the listener call. The finally block restores the real value even
        // if the call throws, so later tests see it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
        try {
            // The Content-Disposition names the file with the RFC 5987 form
            // filename*=utf-8''report. The decoded name "report" has no dot, the MIME type is
            // application/pdf, the user agent is empty and the length is 10.
            shadowOf(webView(module.getView())).getDownloadListener().onDownloadStart(SCHOOL + "home/eReportCardKG/app/file.php",
                    "", "attachment; filename*=utf-8''report", "application/pdf", 10);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdkInt);
        }
        assertEquals(before + 1, shadowOf(downloads).getRequestCount());
        // getRequest(before) is the request queued by this call, since the count rose from before
        // to before + 1; its MIME type must be the one passed in.
        assertEquals("application/pdf", shadowOf(shadowOf(downloads).getRequest(before)).getMimeType().toString());
    }

    @Test
    public void schoolInfoShowsTheSchoolPage() throws Exception {
        opensPage(R.id.school_nav_view, SCHOOL + "home/schoolInfo/app/index.php?token=t1001&parLang=en", "School info");
    }

    @Test
    public void iCalendarSignsOnToTheICalendar() throws Exception {
        opensPage(R.id.icalendar_nav_view, SCHOOL + "api/eClassApp/sso_intranet.php?Module=iCalendar&Token=t1001&parLang=en", "iCalendar");
    }

    @Test
    public void iPortfolioSignsOnToThePortfolio() throws Exception {
        opensPage(R.id.iPortfolio_nav_view, SCHOOL + "api/eClassApp/sso_intranet.php?Module=iPortfolio&Token=t1001&parLang=en", "iPortfolio");
    }

    @Test
    public void iMailSignsOnToTheMailbox() throws Exception {
        opensPage(R.id.imail, SCHOOL + "api/eClassApp/sso_intranet.php?Module=iMail&Token=t1001&parLang=en", "iMail");
    }

    @Test
    public void eLearningTimetableShowsItsPage() throws Exception {
        opensPage(R.id.elearning_timetable, SCHOOL + "home/eLearning/app/timetable.php?token=t1001&parLang=en", "eLearning timetable");
    }

    @Test
    public void incentiveSchemeShowsItsPage() throws Exception {
        opensPage(R.id.incentive_scheme_nav_view, SCHOOL + "home/incentive/app/index.php?token=t1001&parLang=en", "Incentive scheme");
    }

    @Test
    public void swimmingGalaShowsItsPage() throws Exception {
        opensPage(R.id.swimming_gala_nav_view, SCHOOL + "home/swimmingGala/app/index.php?token=t1001&parLang=en", "Swimming gala");
    }
}
