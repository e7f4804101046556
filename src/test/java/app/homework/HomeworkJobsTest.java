/*
 * Robolectric tests that drive the eHomework screen of the signed-in main screen against records
 * added to SchoolServer. The shared helper todaysHomework adds one homework record and one class
 * homework board photo, both dated today. It then opens the homework drawer item, finds the first
 * tab's page, refreshes it and waits until both items are listed. The tests bind rows through the
 * list's own adapter, using the row helper, and click or read them. The server is stopped after
 * every test.
 */
package app.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import app.lantero.NoticeJobsTest;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/**
 * eHomework against the school-server stand-in: today's homework page refreshed from the server
 * and a homework item opened.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkJobsTest {

    /**
     * JUnit runs this after every test, passed or failed, so the server is stopped even when an
     * assertion throws.
     */
    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /** Today's homework page, refreshed (pulled down) after the teacher set homework and put up
     * the class homework board's photo today: the homework, then the photo. */
    static HomeworkFragment todaysHomework(MainActivity main) throws Exception {
        // Formatted in the device's default time zone, e.g. "2026-12-15", so the start "2026-12-15
        // 00:00:00" and due "2026-12-15 23:59:59" enclose the current moment and the homework
        // counts as today's.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Appended before the refresh so the next fetch returns it; the Ts fields are epoch
        // seconds, e.g. 1765800000123 ms becomes 1765800000.
        SchoolServer.data().records("Homework").add(new JSONObject().put("SchoolCode", "HVPS").put("UserID", 1001)
                .put("HomeworkID", 9002).put("Title", "Read chapter 4").put("Description", "Storybook").put("HandinStatus", "0")
                .put("StartDate", today + " 00:00:00").put("DueDate", today + " 23:59:59").put("StartDateTs", System.currentTimeMillis() / 1000)
                .put("DueDateTs", System.currentTimeMillis() / 1000).put("ViewURL", "http://hvps.school.example/hvps/home/eService/homework/view.php?HomeworkID=9002")
                .put("fromModule", "eHomework").put("SubjectNameEn", "English").put("SubjectNameCh", "英文"));
        // The photo is dated 16:00 today; the test expects it as the second item, after the
        // homework.
        SchoolServer.data().records("ClassHomeworkImages").add(new JSONObject().put("SchoolCode", "HVPS").put("UserID", 1001)
                .put("url", "http://hvps.school.example/hvps/file/classhw/4A-today.jpg").put("date", today + " 16:00:00"));
        // This helper also waits 1.5 s, which gives the tab pager time to create its pages.
        NoticeJobsTest.openDrawerItem(main, R.id.homework_nav_view);
        SearchableTabFragment tabs = (SearchableTabFragment) main.getSupportFragmentManager().findFragmentByTag("EHomeworkViewPagerFragment");
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so ":0"
        // finds the first tab's page; the lookup returns null until the pager has created that
        // page.
        HomeworkFragment page = (HomeworkFragment) tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + tabs.viewPager.getId() + ":0");
        // Called directly, as a pull-down on the refresh layout would call it.
        page.onRefresh();
        // Exactly two items: the homework and the photo.
        SignedIn.waitFor(() -> page.items.size() == 2);
        // The pages take the screen under the tabs (a stray view below them once took it all).
        assertTrue(tabs.viewPager.getHeight() > 0);
        // The homework fills the page's refresh layout (the empty refresh layout once took the page).
        assertTrue(page.recyclerView.getHeight() > 0);
        return page;
    }

    @Test
    public void todaysHomeworkShowsWhatTheTeacherSetToday() throws Exception {
        HomeworkFragment page = todaysHomework(SignedIn.mainScreen());
        RecyclerView list = page.recyclerView;
        // A new holder is created and bound for position 0, so the test does not depend on which
        // rows the list has laid out.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        // texts joins every TextView's text in the row with "|".
        String shown = app.news.NewsJobsTest.texts(row.itemView);
        assertTrue(shown, shown.contains("Read chapter 4"));
    }

    /** The row at position of page, bound as the list binds it. */
    static RecyclerView.ViewHolder row(HomeworkFragment page, int position) {
        // Each call builds a new holder, so its click listeners are set by the adapter's bind, not
        // taken from an on-screen row.
        RecyclerView list = page.recyclerView;
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(row, position);
        return row;
    }

    @Test
    public void tappedHomeworkOpensItsPageAndTappedBoardPhotoOpensFullScreen() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        HomeworkFragment page = todaysHomework(main);
        ((HomeworkItemHolder) row(page, 0)).row.performClick();
        // Gives the fragment transaction started by the click time to run.
        SignedIn.settle(300);
        WebViewFragment web = (WebViewFragment) main.getSupportFragmentManager().findFragmentByTag("EHomeworkWebViewFragment");
        // The record's ViewURL with "&parLang=en" appended for the English interface.
        assertEquals("http://hvps.school.example/hvps/home/eService/homework/view.php?HomeworkID=9002&parLang=en",
                shadowOf(web.webView).getLastLoadedUrl());

        // Returns to the list so the same page and adapter can be used for row 1.
        main.getSupportFragmentManager().popBackStackImmediate();
        ((ImageItemHolder) row(page, 1)).image.performClick();
        android.app.Activity viewer = SignedIn.nextScreen(main);
        ImageViewerFragment image = (ImageViewerFragment) ((androidx.fragment.app.FragmentActivity) viewer).getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertTrue(image.isResumed());
        // The viewer receives the url of the ClassHomeworkImages record unchanged, under the
        // argument key "imagePath".
        assertEquals("http://hvps.school.example/hvps/file/classhw/4A-today.jpg", image.getArguments().getString("imagePath"));
    }

    /** A homework title with an apostrophe shows as the teacher wrote it (it once showed doubled). */
    @Test
    public void homeworkTitleWithAnApostropheShowsAsWritten() throws Exception {
        HomeworkFragment page = todaysHomework(SignedIn.mainScreen());
        java.util.List<JSONObject> homework = SchoolServer.data().records("Homework");
        // The last record is the one todaysHomework just added; it is changed in place on the
        // server.
        homework.get(homework.size() - 1).put("Title", "Tom's diary");
        page.onRefresh();
        // The list already has two items before the refresh ends, so the wait also requires the
        // new title to appear in row 0.
        SignedIn.waitFor(() -> page.items.size() == 2 && app.news.NewsJobsTest.texts(row(page, 0).itemView).contains("Tom"));
        String shown = app.news.NewsJobsTest.texts(row(page, 0).itemView);
        assertTrue(shown, shown.contains("Tom's diary"));
    }
}
