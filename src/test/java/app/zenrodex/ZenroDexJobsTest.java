package app.zenrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;
import com.ralravik.eclassstudent.zenrodex.ZenrodexActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/**
 * The subjects of the learning plan against the school-server stand-in, opened as the user
 * opens them: the drawer's item on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenroDexJobsTest {

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /** The school's subject links arrive; the English button opens its page. */
    @Test
    public void englishButtonOpensTheSubjectPage() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        SignedIn.openDrawerItem(main, R.id.me_plan_nav_view);
        ZenroDexSubjectFragment subjects = main.zenroDexFragment;
        SignedIn.waitFor(() -> subjects.subjects.size() == 2);
        // Both buttons are on a phone's screen (not pushed below it by the views above them).
        subjects.rootView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        subjects.rootView.layout(0, 0, 1080, 1920);
        assertTrue(subjects.button2.getHeight() > 0 && subjects.button2.getBottom() <= 1920);
        subjects.button1.performClick();
        ZenrodexActivity page = (ZenrodexActivity) SignedIn.nextScreen(main);
        assertEquals("http://hvps.school.example/hvps/home/eClassApp/zenrodex/subject.php?lang=eng&token=t1001",
                shadowOf(page.webView).getLastLoadedUrl());
    }
}
