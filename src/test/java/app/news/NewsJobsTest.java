/*
 * Robolectric tests for the news screen: the announcement drawer item opens a three-tab pager,
 * each tab's list is waited for until it holds a given number of entries, and rows are read
 * through the adapter's getView. The texts helper flattens a row's view tree into its texts and is
 * also used by the homework tests. The server is stopped after every test.
 */
package app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.lantero.NoticeJobsTest;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/**
 * School news against the school-server stand-in: the school news, class news and class teacher
 * pages and an announcement opened for reading.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /** The texts a list row shows. */
    public static String texts(View view) {
        // A leaf text ends in "|", e.g. a title and a date give "Book fair|2026-12-01|"; a
        // TextView's children, if any, are not visited.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        // Depth-first in child order; a view that is neither a TextView nor a ViewGroup adds
        // nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The page at position of the news tabs, once it lists count entries. */
    static NewsListFragment page(NewsTabsFragment tabs, int position, int count) throws InterruptedException {
        // Moving to the tab lets the pager create its page, so the tag lookup below finds it after
        // the settle.
        tabs.viewPager.setCurrentItem(position);
        SignedIn.settle(300);
        NewsListFragment page = (NewsListFragment) tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + tabs.viewPager.getId() + ":" + position);
        // Waits for exactly count entries, so a list that keeps loading or holds extras fails by
        // timing out.
        SignedIn.waitFor(() -> page.items.size() == count);
        return page;
    }

    static NewsTabsFragment newsTabs(MainActivity main) throws InterruptedException {
        NoticeJobsTest.openDrawerItem(main, R.id.announcement_nav_view);
        return (NewsTabsFragment) main.getSupportFragmentManager().findFragmentByTag("AnnouncementViewPagerFragment");
    }

    @Test
    public void newsPagesShowSchoolClassAndClassTeacherNews() throws Exception {
        NewsTabsFragment tabs = newsTabs(SignedIn.mainScreen());
        androidx.viewpager.widget.PagerAdapter titles = tabs.viewPager.getAdapter();
        // Checks all three tab titles and their order with a single comparison.
        assertEquals("School news/Class news/Class teacher", titles.getPageTitle(0) + "/" + titles.getPageTitle(1) + "/" + titles.getPageTitle(2));
        NewsListFragment schoolPage = page(tabs, 0, 2);
        ListView school = schoolPage.listView;
        // Under a full list the footer's "no news" message is hidden.
        assertFalse(NoticeJobsTest.shows(schoolPage.footerView, R.id.text_view_empty));
        // The two entries are read at positions 1 and 2; position 0 is not one of them.
        String schoolNews = texts(school.getAdapter().getView(1, null, school)) + texts(school.getAdapter().getView(2, null, school));
        // Both titles must appear, in either order.
        assertTrue(schoolNews, schoolNews.contains("Christmas concert") && schoolNews.contains("Book fair"));
        ListView classNews = page(tabs, 1, 1).listView;
        assertTrue(texts(classNews.getAdapter().getView(1, null, classNews)).contains("4A class outing"));
        NewsListFragment classTeacherPage = page(tabs, 2, 1);
        ListView classTeacher = classTeacherPage.listView;
        assertTrue(texts(classTeacher.getAdapter().getView(1, null, classTeacher)).contains("Bring your PE kit on Friday"));
        // The page's toggle reloads it with the same class teacher news.
        classTeacherPage.secondToggleButton.performClick();
        // Checked right after the click, with no wait, so the reload must already have filled the
        // page.
        assertEquals(1, classTeacherPage.items.size());
        assertTrue(texts(classTeacher.getAdapter().getView(1, null, classTeacher)).contains("Bring your PE kit on Friday"));
    }

    @Test
    public void tappedAnnouncementOpensItsPage() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        NewsListFragment classNews = page(newsTabs(main), 1, 1);
        ListView school = classNews.listView;
        // Position 1 is the tab's single entry; the id argument is not used by the assertions.
        school.performItemClick(school.getAdapter().getView(1, null, school), 1, 0);
        SignedIn.settle(500);
        NewsFragment news = (NewsFragment) main.getSupportFragmentManager().findFragmentByTag("AnnouncementWebViewFragment");
        // The expected address is the announcement's view page with "&parLang=en" appended.
        assertEquals("http://hvps.school.example/hvps/home/eService/news/view.php?AnnouncementID=803&parLang=en",
                shadowOf(news.wv).getLastLoadedUrl());
        // Back on the list, the announcement is still listed.
        main.getSupportFragmentManager().popBackStackImmediate();
        // The list page keeps its items after the web view is popped, so it is not left empty.
        assertEquals(1, classNews.items.size());
    }
}
