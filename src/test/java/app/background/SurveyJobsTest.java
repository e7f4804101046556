package app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import app.student.DueItem;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/**
 * eSurvey from its drawer item: the student's surveys are fetched and listed, all on the
 * first page and by status on the others; a tap opens the survey's page.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyJobsTest {

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    @Test
    public void surveysAreListedByStatusAndATapOpensTheSurveyPage() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        SignedIn.openDrawerItem(main, R.id.survey_nav_view);
        SignedIn.settle(500);
        TabbedHostFragment surveys = (TabbedHostFragment) main.getSupportFragmentManager().findFragmentByTag("ESurveyViewPagerFragment");
        NoticeListFragment all = (NoticeListFragment) surveys.pagerAdapter.instantiateItem(surveys.viewPager, 0);
        NoticeListFragment toDo = (NoticeListFragment) surveys.pagerAdapter.instantiateItem(surveys.viewPager, 1);
        SignedIn.waitFor(() -> all.items.size() == 2 && toDo.items.size() == 1);

        RecyclerView list = all.recyclerView;
        // The list fills its refresh layout (the empty refresh layout once took the page).
        assertTrue(list.getHeight() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        SignedIn.settle(500);
        WebPageFragment page = (WebPageFragment) main.getSupportFragmentManager().findFragmentByTag("ESurveyWebViewFragment");
        assertEquals(((DueItem) all.items.get(0)).surveyUrl + "&parLang=en", shadowOf(page.webView).getLastLoadedUrl());
    }
}
