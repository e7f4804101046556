/*
 * Walks the first-start path under Robolectric: the loading screen opens the walkthrough, its
 * buttons lead to the school search, and sending a school name there opens the check page. Each
 * screen is reached by waiting for the intent the previous one starts and building it through
 * SignedIn helpers. The school server runs for each test, and the stored firstCheckPermission
 * value is written before any screen is built.
 */
package com.ralravik.eclassstudent.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/**
 * The first start against the school-server stand-in: the onboarding walkthrough, the check
 * that the school offers the student app and its result page.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Before
    public void startServer() throws Exception {
        SchoolServer.start();
        // Written with commit, so the value is stored before the first screen of the test reads
        // the preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit().putString("firstCheckPermission", "no").commit();
    }

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /** The screen activity opened, once it has opened one. */
    private static Activity next(Activity activity) throws InterruptedException {
        // Screens are started asynchronously, so the helper waits until one is recorded before
        // handing over to SignedIn.nextScreen.
        SignedIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return SignedIn.nextScreen(activity);
    }

    /** The walkthrough a first start opens. */
    private static OnboardPageActivity walkthrough() throws InterruptedException {
        // A first start goes from LoadingActivity to the walkthrough. The cast fails the test if
        // any other screen opens.
        return (OnboardPageActivity) next(Robolectric.buildActivity(LoadingActivity.class).setup().get());
    }

    /** The school check page, with schoolName typed in and sent. */
    private static OnboardPageAuthorizationMessageActivity check(String schoolName) throws InterruptedException {
        OnboardPageActivity pages = walkthrough();
        // Skip jumps to the last page, and the two Next clicks then leave it for the school
        // search, as the first test checks step by step.
        pages.buttonSkip.performClick();
        pages.buttonNext.performClick();
        pages.buttonNext.performClick();
        OnboardPageSchoolListActivity search = (OnboardPageSchoolListActivity) next(pages);
        search.schoolNameInput.setText(schoolName);
        search.confirmButton.performClick();
        return (OnboardPageAuthorizationMessageActivity) next(search);
    }

    @Test
    public void firstStartShowsTheWalkthroughThatEndsAtTheSchoolCheck() throws Exception {
        OnboardPageActivity pages = walkthrough();
        // Next stays on the screen under the scrolling pages (the banner and texts once pushed it off).
        assertTrue(pages.buttonNext.getHeight() > 0);
        // Next from the opening page shows the login_string51 title and hides Skip.
        pages.buttonNext.performClick();
        assertEquals(pages.getString(R.string.login_string51), pages.titleTextView.getText().toString());
        assertEquals(View.GONE, pages.buttonSkip.getVisibility());

        // A fresh walkthrough starts again at the opening page, for the Skip path.
        pages = walkthrough();
        pages.buttonSkip.performClick();
        assertEquals(View.VISIBLE, pages.linearLayoutLastPage.getVisibility());
        assertEquals(pages.getString(R.string.onboard_title), pages.titleTextView.getText().toString());
        pages.buttonNext.performClick();
        pages.buttonNext.performClick();
        Intent opened = shadowOf(pages).getNextStartedActivity();
        assertEquals(OnboardPageSchoolListActivity.class.getName(), opened.getComponent().getClassName());
        // The school search is opened with StepCount 4, and the walkthrough is finishing as it
        // hands over.
        assertEquals(4, opened.getIntExtra("StepCount", 0));
        assertTrue(pages.isFinishing());
    }

    /** Next walks the banner page by page; after its last picture the last page shows its texts. */
    @Test
    public void nextThroughEveryBannerPageReachesTheLastPageTexts() throws Exception {
        OnboardPageActivity pages = walkthrough();
        // The first Next opens the banner at 1/4. Each further click moves one page, so the loop
        // sees 2/4, 3/4 and 4/4.
        pages.buttonNext.performClick();
        for (int page = 2; page <= 4; page++) {
            pages.buttonNext.performClick();
            assertEquals(page + "/4", pages.pageNumberTextView.getText().toString());
        }
        assertEquals(View.VISIBLE, pages.bannerContainer.getVisibility());
        // One more Next past 4/4 hides the banner and shows the two last-page texts.
        pages.buttonNext.performClick();
        assertEquals(View.GONE, pages.bannerContainer.getVisibility());
        assertEquals(View.VISIBLE, pages.linearLayoutLastPage.getVisibility());
        assertEquals(pages.getString(R.string.onboard_last_page_1), pages.textViewLastPage1.getText().toString());
        assertEquals(pages.getString(R.string.onboard_last_page_2), pages.textViewLastPage2.getText().toString());
    }

    @Test
    public void schoolThatOffersTheAppIsAuthorisedAndContinuesToItsLogin() throws Exception {
        OnboardPageAuthorizationMessageActivity result = check("Harbour View Primary School");
        assertTrue(result.isAuthorized);
        assertEquals(result.getString(R.string.allow_student_app_notifications), result.titleTextView.getText().toString());
        // deauthorizationButton is the page's action button. For an authorised school it opens
        // login with the school name as OnboardPageAuthorizationSchool and stores
        // StudentAppFirstEnterCount as true.
        result.deauthorizationButton.performClick();
        Intent login = shadowOf(result).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("Harbour View Primary School", login.getStringExtra("OnboardPageAuthorizationSchool"));
        assertTrue(result.preferences.getBoolean("StudentAppFirstEnterCount", false));
    }

    @Test
    public void schoolThatDoesNotOfferTheAppGuidesToTheProductPage() throws Exception {
        OnboardPageAuthorizationMessageActivity result = check("Lakeside College");
        // Compared with Boolean.FALSE, so the check must have set a false result for Lakeside.
        assertEquals(Boolean.FALSE, result.isAuthorized);
        assertEquals(result.getString(R.string.message_notifications_are_disabled), result.titleTextView.getText().toString());
        // The first click turns the page to the StartUpPage_Title5 title. The second opens a VIEW
        // intent.
        result.deauthorizationButton.performClick();
        assertEquals(result.getString(R.string.StartUpPage_Title5), result.titleTextView.getText().toString());
        result.deauthorizationButton.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(result).getNextStartedActivity().getAction());
    }
}
