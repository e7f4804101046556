/*
 * Drives the weekly diary screens through Robolectric against SchoolServer data, working each
 * screen by calling fragment methods and clicking list rows directly. Each test signs in with
 * SignedIn.mainScreen and reaches the diary list through diaryPage. The helpers chain: newEntry
 * goes from a diary page's add action through the topic list to a blank article, submit fills and
 * saves an article and hands back the confirmation dialog, and tile binds one attachment holder so
 * its views can be read. SignedIn.waitFor and SignedIn.settle let asynchronous loads finish
 * between steps.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.lantero.NoticeJobsTest;
import app.news.NewsJobsTest;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;

import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import schoolserver.SchoolServer;

/**
 * The weekly diary against the school-server stand-in: the article list and its search,
 * an article read with the teacher's comment, and an entry written, with a photo, and
 * submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryJobsTest {

    /**
     * Runs after every test, whether it passed or failed, so each test meets the server afresh.
     */
    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /** The first page of the diary tabs, refreshed from the server (pulled down). */
    static HomePageFragment diaryPage(MainActivity main) throws InterruptedException {
        // Reuses the drawer helper of the notice tests instead of repeating the drawer clicks
        // here.
        NoticeJobsTest.openDrawerItem(main, R.id.weekly_diary_nav_view);
        // The tag differs from the class name; if it changed, findFragmentByTag would return null
        // and the next line would throw a NullPointerException.
        WeeklyDiaryTabsFragment tabs = (WeeklyDiaryTabsFragment) main.getSupportFragmentManager().findFragmentByTag("WeeklyDiaryViewPagerFragment");
        HomePageFragment page = (HomePageFragment) tabs.getChildFragmentManager().getFragments().get(0);
        // Called directly, as a pull-down would call it, so the list reloads from the server.
        page.onRefresh();
        SignedIn.settle(1000);
        // Looked up again rather than returning page, so callers get whatever fragment sits at
        // index 0 after the refresh; later tests look the page up again after each onRefresh too.
        return (HomePageFragment) tabs.getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void diaryListsTheStudentsArticles() throws Exception {
        HomePageFragment page = diaryPage(SignedIn.mainScreen());
        SignedIn.waitFor(() -> page.items.size() == 1);
        ListView list = page.listView;
        // With one article in items, the test still reads adapter position 1, so the article is
        // expected one row after position 0; every row click below uses the same offset.
        String shown = NewsJobsTest.texts(list.getAdapter().getView(1, null, list));
        assertTrue(shown, shown.contains("Dinosaurs"));
    }

    @Test
    public void searchFindsAnArticleByItsTitle() throws Exception {
        HomePageFragment page = diaryPage(SignedIn.mainScreen());
        SignedIn.waitFor(() -> page.items.size() == 1);
        WeeklyDiaryTabsFragment tabs = (WeeklyDiaryTabsFragment) page.getParentFragment();
        tabs.searchMenuItem.expandActionView();
        // Gives the expanded action view time to lay out before its height is checked.
        SignedIn.settle(300);
        // The open search field stays in the toolbar: the pages keep their height (the field once took the screen).
        assertTrue(tabs.viewPager.getHeight() > 0);
        // The second argument false means no submit, so only the text-change path filters;
        // "volcano" matches no title and should empty items.
        tabs.searchView.setQuery("volcano", false);
        SignedIn.waitFor(() -> page.items.isEmpty());
        // "dino" must find "Dinosaurs", so the filter is expected to ignore case.
        tabs.searchView.setQuery("dino", false);
        SignedIn.waitFor(() -> page.items.size() == 1);
    }

    @Test
    public void tappedArticleOpensReadOnlyWithTheTeachersComment() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        HomePageFragment page = diaryPage(main);
        SignedIn.waitFor(() -> page.items.size() == 1);
        // Clicks adapter position 1 with id 0, the same row read in the list test above.
        page.listView.performItemClick(page.listView.getAdapter().getView(1, null, page.listView), 1, 0);
        SignedIn.settle(500);
        DiaryArticleFragment article = (DiaryArticleFragment) main.getSupportFragmentManager().findFragmentByTag("WeeklyDiaryEditPageFragment");
        assertEquals("We saw a big dinosaur skeleton.", article.contentInput.getText().toString());
        // A disabled content field is how the read-only state is checked.
        assertFalse(article.contentInput.isEnabled());
        article.addAttachmentButton.performClick();
        // The teacher's comment is shown in a popup, so it is read from the latest popup window
        // the application recorded.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
        assertEquals("Lovely details, well done!", ((TextView) popup.getContentView().findViewById(R.id.article_reader_to_teacher)).getText().toString());
    }

    /** The diary page of a topic not written yet, opened from the diary's add button. */
    static DiaryArticleFragment newEntry(MainActivity main, HomePageFragment page) throws InterruptedException {
        WeeklyDiaryTabsFragment tabs = (WeeklyDiaryTabsFragment) page.getParentFragment();
        // The add action is sent to the tabs fragment, which owns the options menu, not to the
        // page.
        tabs.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        FragmentActivity topics = (FragmentActivity) SignedIn.nextScreen(main);
        SignedIn.settle(500);
        SearchFragment search = (SearchFragment) topics.getSupportFragmentManager().getFragments().get(0);
        HomeListFragment topicList = (HomeListFragment) search.getChildFragmentManager().getFragments().get(0);
        // Waits for the topic list to load before tapping its first topic at adapter position 1.
        SignedIn.waitFor(() -> !topicList.items.isEmpty());
        topicList.listView.performItemClick(topicList.listView.getAdapter().getView(1, null, topicList.listView), 1, 0);
        SignedIn.settle(500);
        // The article opens inside the topics activity, not MainActivity, so it is looked up
        // there.
        return (DiaryArticleFragment) topics.getSupportFragmentManager().findFragmentByTag("WeeklyDiaryEditPageFragment");
    }

    /** The confirmation dialog that the submit of entry shows, once shown. */
    static WeeklyDiaryConfirmDialogFragment submit(DiaryArticleFragment entry, String title, String content) throws InterruptedException {
        entry.titleInput.setText(title);
        entry.contentInput.setText(content);
        // The save action is selected only after both fields are filled.
        entry.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_save));
        // A one-element array lets the lambda hand the found dialog out; the filter stops count
        // from skipping the peek, and if several dialogs match, the last one is kept.
        WeeklyDiaryConfirmDialogFragment[] shown = new WeeklyDiaryConfirmDialogFragment[1];
        SignedIn.waitFor(() -> entry.getActivity().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WeeklyDiaryConfirmDialogFragment).peek(f -> shown[0] = (WeeklyDiaryConfirmDialogFragment) f).count() > 0);
        return shown[0];
    }

    @Test
    public void newEntryWrittenForATopicIsSubmittedAndListed() throws Throwable {
        MainActivity main = SignedIn.mainScreen();
        HomePageFragment page = diaryPage(main);
        WeeklyDiaryTabsFragment tabs = (WeeklyDiaryTabsFragment) page.getParentFragment();
        // "Y" in returnResult means the server accepted the entry.
        SignedIn.withoutCrash(() -> assertEquals("Y", submit(newEntry(main, page), "Hiking", "We walked up the hill on Sunday.").returnResult));
        page.onRefresh();
        // Two items: the article already listed plus the one just submitted.
        SignedIn.waitFor(() -> ((HomePageFragment) tabs.getChildFragmentManager().getFragments().get(0)).items.size() == 2);

        // The entry edited from the list: after OK, the list shows its new title.
        ListView list = ((HomePageFragment) tabs.getChildFragmentManager().getFragments().get(0)).listView;
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        SignedIn.settle(500);
        DiaryArticleFragment article = (DiaryArticleFragment) main.getSupportFragmentManager().findFragmentByTag("WeeklyDiaryEditPageFragment");
        article.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_discard));
        // Resubmits the same content under a new title; the list should then show that title.
        WeeklyDiaryConfirmDialogFragment confirm = submit(article, "Hiking trip", "We walked up the hill on Sunday.");
        // The positive button of the dialog confirms the edit.
        SignedIn.withoutCrash(() -> ((android.app.AlertDialog) confirm.getDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick());
        SignedIn.waitFor(() -> {
            // Fetched on every poll because the page fragment at index 0 may be a different
            // instance after the reload.
            ListView shown = ((HomePageFragment) tabs.getChildFragmentManager().getFragments().get(0)).listView;
            return ((TextView) shown.getAdapter().getView(1, null, shown).findViewById(R.id.card_subtitle_text)).getText().toString().equals("Hiking trip");
        });
    }

    @Test
    public void photoTakenForANewEntryShowsOnTheSubmittedArticle() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        HomePageFragment page = diaryPage(main);
        DiaryArticleFragment entry = newEntry(main, page);
        FragmentActivity topics = entry.getActivity();
        // A camera app is installed: the add tile's first choice starts it on a new photo file.
        SignedIn.installCamera(main.getApplication());
        tile(entry, 0).itemView.performClick();
        SignedIn.settle(300);
        ((ChoiceDialogFragment) topics.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChoiceDialogFragment).findFirst().get()).itemListener.onItemSelected(0);
        // Captures the camera request so the result can be delivered to it below.
        ShadowActivity.IntentForResult shot = shadowOf(topics).getNextStartedActivityForResult();
        // Writes a 40 by 30 JPEG into the first file in the external files folder, the photo file
        // the request created, before the result arrives.
        try (FileOutputStream out = new FileOutputStream(topics.getExternalFilesDir(null).listFiles()[0])) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No data intent is passed, so the photo can reach the entry only through the file written
        // above.
        shadowOf(topics).receiveResult(shot.intent, Activity.RESULT_OK, null);
        submit(entry, "Hiking", "A photo from the top.");

        // The submitted article, opened from the reloaded list, shows the photo from the school's files.
        WeeklyDiaryTabsFragment tabs = (WeeklyDiaryTabsFragment) page.getParentFragment();
        page.onRefresh();
        SignedIn.waitFor(() -> ((HomePageFragment) tabs.getChildFragmentManager().getFragments().get(0)).items.size() == 2);
        ListView list = ((HomePageFragment) tabs.getChildFragmentManager().getFragments().get(0)).listView;
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        SignedIn.settle(500);
        DiaryArticleFragment article = (DiaryArticleFragment) main.getSupportFragmentManager().findFragmentByTag("WeeklyDiaryEditPageFragment");
        // The image view keeps its URL in the private field mUrl, read by reflection; the expected
        // URL points into the school's files.
        assertEquals("http://hvps.school.example/hvps/file/weeklydiary/1.jpg",
                ReflectionHelpers.getField(((DiaryImageViewHolder) tile(article, 0)).photoView, "mUrl"));
    }

    /** The attachment tile at position of entry, bound as its list binds it. */
    static RecyclerView.ViewHolder tile(DiaryArticleFragment entry, int position) {
        RecyclerView tiles = entry.attachmentList;
        // Creates a holder of the view type at that position and binds it, so tiles can be read
        // without measuring or laying out the RecyclerView.
        RecyclerView.ViewHolder tile = tiles.getAdapter().createViewHolder(tiles, tiles.getAdapter().getItemViewType(position));
        tiles.getAdapter().bindViewHolder(tile, position);
        return tile;
    }

    @Test
    public void secondNewEntryForATopicIsRefused() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        DiaryArticleFragment entry = newEntry(main, diaryPage(main));
        // Meanwhile the entry for this topic was sent from another device.
        SchoolServer.data().records("DiaryArticles").add(new JSONObject().put("SchoolCode", "HVPS").put("UserID", 1001)
                .put("ArticleID", 399).put("HomeworkID", entry.homeworkId).put("Title", "Hiking").put("Content", "Sent earlier."));
        WeeklyDiaryConfirmDialogFragment dialog = submit(entry, "Hiking", "We walked up the hill on Sunday.");
        // "N" marks the refused submit.
        assertEquals("N", dialog.returnResult);
        // The expected count shows the refused submit stored no further article.
        assertEquals(2, SchoolServer.data().records("DiaryArticles").size());
    }
}
