package app.lantero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ListView;
import android.widget.TextView;

import app.student.NoticeItem;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import schoolserver.SchoolServer;

/**
 * The eNotice module against the school-server stand-in: the notice list and its search
 * and a notice opened for signing, with a file picked for its upload.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /** Opens the drawer item id of main as the user does. */
    public static void openDrawerItem(MainActivity main, int id) throws InterruptedException {
        SignedIn.openDrawerItem(main, id);
        SignedIn.settle(1500);
    }

    /** Whether the view id of root shows, that is, it and each parent up to root are visible. */
    public static boolean shows(View root, int id) {
        for (View view = root.findViewById(id); view != root; view = (View) view.getParent()) {
            if (view.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return root.getVisibility() == View.VISIBLE;
    }

    /** The first page (all notices) of the notice tabs, once the server's list is shown. */
    private static RecordListFragment noticeList(MainActivity main) throws InterruptedException {
        openDrawerItem(main, R.id.notice_nav_view);
        NoticeTabsFragment tabs = (NoticeTabsFragment) main.getSupportFragmentManager().findFragmentByTag("LanteRoWebViewFragment");
        RecordListFragment page = (RecordListFragment) tabs.getChildFragmentManager().getFragments().get(0);
        SignedIn.waitFor(() -> page.records.size() == 2);
        return page;
    }

    @Test
    public void noticeListShowsTheStudentsNoticesNewestFirst() throws Exception {
        RecordListFragment page = noticeList(SignedIn.mainScreen());
        // Row 0 is the list header.
        View row = page.listView.getAdapter().getView(1, null, page.listView);
        assertEquals("Swimming gala consent", ((TextView) row.findViewById(R.id.title_view)).getText().toString());
        assertEquals("N2026-041", ((TextView) row.findViewById(R.id.subject_view)).getText().toString());
        assertEquals(View.GONE, page.footerView.findViewById(R.id.layout_2).getVisibility());
        // The footer's empty-list message hides with it.
        assertFalse(shows(page.footerView, R.id.text_view_empty));
        assertFalse(shows(page.footerView, R.id.image_view_lantero));
    }

    @Test
    public void searchNarrowsTheNoticeListAndAnEmptySearchBringsItBack() throws Exception {
        RecordListFragment page = noticeList(SignedIn.mainScreen());
        NoticeTabsFragment tabs = (NoticeTabsFragment) page.getParentFragment();
        tabs.searchItem.expandActionView();
        SignedIn.settle(300);
        // The open search field stays in the toolbar: the pages keep their height (the field once took the screen).
        assertTrue(tabs.pager.getHeight() > 0);
        tabs.searchView.setQuery("swim", false);
        SignedIn.waitFor(() -> page.records.size() == 1);
        assertEquals("Swimming gala consent", ((NoticeItem) page.records.get(0)).title);
        tabs.searchView.setQuery("", false);
        SignedIn.waitFor(() -> page.records.size() == 2);
    }

    @Test
    public void tappedNoticeOpensItsSignPageWhichTakesAPickedFile() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        ListView list = noticeList(main).listView;
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        SignedIn.settle(500);
        NoticeSignFragment sign = (NoticeSignFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        String loaded = shadowOf(sign.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://hvps.school.example/hvps/home/eService/notice/sign.php?NoticeID=501&parLang="));
        assertTrue(loaded, loaded.endsWith("&role=s"));

        // The sign page's file field: the chooser opens, offering the camera (a photo file of the
        // app's own provider) or a file; the picked file goes back to the page.
        SignedIn.installCamera(main.getApplication());
        Uri[][] given = new Uri[1][];
        ValueCallback<Uri[]> pageCallback = value -> given[0] = value;
        shadowOf(sign.webView).getWebChromeClient().onShowFileChooser(sign.webView, pageCallback, null);
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent capture = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("com.ralravik.eclassstudent.fileprovider", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        SignedIn.settle(200);
        assertEquals(picked, given[0][0]);
    }
}
