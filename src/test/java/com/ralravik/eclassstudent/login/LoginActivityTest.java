/*
 * Drives the login screen under Robolectric against a local school server that is started before
 * each test and stopped after it. Setup pauses the choreographer, builds the activity and waits
 * until the stored school list holds three schools. Each test then writes into the form's public
 * views and clicks, and waits with waitFor for the asynchronous answer. Outcomes are read from
 * started intents, the latest toast, fragments in the support fragment manager, and the server's
 * recorded sessions and sent mails.
 */
package com.ralravik.eclassstudent.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ekey.EKeyFragment;
import app.onboard.EKeyPromptDialogFragment;
import app.onboard.EmailResultDialogFragment;
import app.onboard.ForgotPasswordFragment;
import app.onboard.SchoolInfoDialogFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.main.MainActivity;
import com.ralravik.eclassstudent.settings.FaqActivity;
import com.ralravik.eclassstudent.settings.TermsOfUseActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/**
 * The login screen against the school-server stand-in and its seed data: sign-in with the
 * school list refreshed when the screen opens and an empty field refused without a request,
 * Google sign-in, the school picked from the list, the password reset by login id and
 * e-mail or by login id alone, as the school says, the help and legal pages and the
 * offline eKey offer.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Built anew in openLoginScreen for every test. Tests and helpers reach its form views,
     * account store and fragment manager directly through it.
     */
    private LoginActivity activity;

    @Before
    public void openLoginScreen() throws Exception {
        // The server must be running before the activity is built, because the screen fetches the
        // school list as it opens. Without it, the wait below would fail after its 500 rounds.
        SchoolServer.start();
        // The logo's endless animations would keep the paused main looper busy for ever.
        ShadowChoreographer.setPaused(true);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // form's views exist and are laid out before any test touches them.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The screen refreshes the stored school list from the central directory.
        waitFor(() -> activity.accountStore.getSchoolList().size() == 3);
    }

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /**
     * Polls done up to 500 times. Each round moves the paused main looper's clock 20 ms and then
     * sleeps 20 ms of real time, which bounds a wait at about 500 × 40 ms = 20 s. If the condition
     * is still false after the loop, the final assertTrue fails the test, so a timeout ends as an
     * assertion error and not a hang.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // The login answer is handed over only once the paused main looper's clock moves on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep gives background threads time to work, since the looper clock only
            // drives the main thread.
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Fills the three fields directly and clicks login, bypassing the school picker. The offline
     * test passes three empty strings through it.
     */
    private void signIn(String school, String login, String password) {
        activity.schoolNameText.setText(school);
        activity.usernameField.setText(login);
        activity.passwordField.setText(password);
        activity.loginButton.performClick();
    }

    @Test
    public void emptyPasswordIsNotSent() throws Exception {
        // The empty password is refused on the device: the toast is already set right after the
        // click, the button stays enabled and the server records no session.
        signIn("Harbour View Primary School", "s1001", "");
        assertEquals(activity.getString(R.string.no_student_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.loginButton.isEnabled());
        assertTrue(SchoolServer.data().sessions.isEmpty());
    }

    @Test
    public void correctSignInOpensMainActivity() throws Exception {
        signIn("Harbour View Primary School", "s1001", "apple123");
        // The answer comes back asynchronously, so the test waits with peek, which leaves the
        // intent in place, before getNextStartedActivity takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsErrorAndOpensNothing() throws Exception {
        // s1001 signs in with apple123 in the test above, so here only the password is wrong. The
        // rejection is the account_error toast, with no next screen.
        signIn("Harbour View Primary School", "s1001", "banana");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.account_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Picks the school from the searchable list the school field opens, as a user does. */
    private void pickSchool(String search) throws Exception {
        // Clicking the school field starts the school list for a result. Robolectric only records
        // that intent, so the list activity is built by hand from it, and its result is handed
        // back with receiveResult at the end.
        activity.schoolNameText.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SchoolListActivity.class.getName(), opened.intent.getComponent().getClassName());
        SchoolListActivity list = Robolectric.buildActivity(SchoolListActivity.class, opened.intent).setup().get();
        // The toolbar's search field is open from the start; what is typed there filters the list.
        waitFor(() -> list.findViewById(R.id.action_search_view) != null);
        ((androidx.appcompat.widget.SearchView) list.findViewById(R.id.action_search_view)).setQuery(search, false);
        // The search leaves a single row. The wait lets the adapter's filtering finish before the
        // rows are read.
        waitFor(() -> list.schoolListAdapter.getItemCount() == 1);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Moving the clock 100 ms lets pending layout run, so the height check below sees the
        // laid-out list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The toolbar's open search field wraps its height: the list keeps the screen (the field once took it all).
        assertTrue(rows.getHeight() > 0);
        // Measuring and laying out the list in a 1000 by 1000 box makes it bind its rows, so
        // getChildAt(0) is the one matching school.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.getChildAt(0).performClick();
        // The row click sets the list's result and finishes it. Only after that are the result
        // code and intent ready to hand back.
        waitFor(list::isFinishing);
        shadowOf(activity).receiveResult(opened.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void schoolPickedFromTheListIsFilledInWithItsSignInOptions() throws Exception {
        pickSchool("Lakeside");
        assertEquals("Lakeside College", activity.schoolNameText.getText().toString());
        // Lakeside signs in through its own directory (LDAP): no password reset, no Google.
        assertEquals(View.GONE, activity.forgotPasswordText.getVisibility());
        assertEquals(View.GONE, activity.googleSignInLayout.getVisibility());
    }

    @Test
    public void googleSignInOpensTheLibrarySignInAndACancelGivesTheFormBack() throws Exception {
        pickSchool("Harbour");
        // Harbour offers Google sign-in, unlike Lakeside in the test above.
        assertEquals(View.VISIBLE, activity.googleSignInLayout.getVisibility());
        // The library's button hands the tap on from the button inside it.
        activity.googleSignInButton.getChildAt(0).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The screen starts the Google sign-in with request code 5 and disables the login button
        // while it is pending.
        assertEquals(5, signIn.requestCode);
        assertFalse(activity.loginButton.isEnabled());
        // The library answers a cancelled sign-in with no account.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
        // The result reaches the screen through the main looper, which is idled before the button
        // is checked again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.loginButton.isEnabled());
        assertTrue(SchoolServer.data().sessions.isEmpty());
    }

    @Test
    public void forgotPasswordSendsTheResetMailToTheAccountsAddress() throws Exception {
        // Only the school name is set. The reset dialog that opens is the one asking for a login
        // id and an e-mail address.
        activity.schoolNameText.setText("Harbour View Primary School");
        activity.forgotPasswordText.performClick();
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SchoolInfoDialogFragment));
        // The form scrolls: the link has its height below the fields (the form once pushed it off the screen).
        assertTrue(activity.forgotPasswordText.getHeight() > 0);
        SchoolInfoDialogFragment dialog = (SchoolInfoDialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SchoolInfoDialogFragment).findFirst().get();
        dialog.domainInput.setText("s1001");
        dialog.accountInput.setText("s1001@hvps.school.example");
        dialog.secondaryButton.performClick();
        // The mail goes out through the server, so the test waits until it is recorded. The
        // address typed into accountInput is the one it is sent to.
        waitFor(() -> SchoolServer.data().sentMails.size() == 1);
        assertEquals("s1001@hvps.school.example", SchoolServer.data().sentMails.get(0).getString("To"));
        // The dialog's title is set only after the server answers, so it is waited on before it is
        // compared.
        waitFor(() -> dialog.titleText.getText().length() > 0);
        assertEquals(dialog.getString(R.string.onboard_email_sent), dialog.titleText.getText().toString());
        assertTrue(dialog.confirmButton.isEnabled());
        dialog.confirmButton.performClick();
        // Dismissal runs through the main looper. Idling it lets the fragment be removed before
        // isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void schoolResettingByLoginIdAloneSendsTheMailAndShowsItsDomain() throws Exception {
        // Hillside resets by login id alone, so a ForgotPasswordFragment opens instead of the
        // two-field dialog.
        activity.schoolNameText.setText("Hillside Secondary School");
        activity.forgotPasswordText.performClick();
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ForgotPasswordFragment));
        ForgotPasswordFragment dialog = (ForgotPasswordFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ForgotPasswordFragment).findFirst().get();
        dialog.loginInput.setText("s2001");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("EmailResultDialogFragment") != null);
        // The mail goes to the address held for s2001, and the result dialog then shows only its
        // domain, hss.school.example.
        assertEquals("s2001@hss.school.example", SchoolServer.data().sentMails.get(0).getString("To"));
        EmailResultDialogFragment result = (EmailResultDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("EmailResultDialogFragment");
        assertEquals(1, result.sendResult);
        assertEquals("hss.school.example", result.emailDomain);
        assertEquals("An email has been sent to your address at hss.school.example with the steps to reset your password.",
                ((android.widget.TextView) result.getDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void helpAndTermsOpenTheirPages() throws Exception {
        // The FAQ screen is built from the started intent, so its web view's last loaded URL can
        // be read through the shadow.
        activity.helpGif.performClick();
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(shadowOf(faq.w).getLastLoadedUrl().contains("faq-stu"));

        Spanned agreement = (Spanned) activity.termsText.getText();
        String terms = activity.getString(R.string.terms_of_use);
        // The terms link is a ClickableSpan over the terms_of_use string inside the agreement
        // text. Its position is found with indexOf and the span clicked directly, as a tap on it
        // would.
        int at = agreement.toString().indexOf(terms);
        agreement.getSpans(at, at + terms.length(), ClickableSpan.class)[0].onClick(activity.termsText);
        TermsOfUseActivity page = Robolectric.buildActivity(TermsOfUseActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().contains("terms_of_use"));
    }

    @Test
    public void offlineWithAnAlwaysValidEKeyOffersTheEKeyScreen() throws Exception {
        // commit stores the flag at once, before the sign-in reads it.
        activity.getSharedPreferences("MyPrefsFile", 0).edit().putBoolean("isContainForeverValidEKey", true).commit();
        ConnectivityManager network = (ConnectivityManager) activity.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active default network, tapping login offers the eKey. The fields are left
        // empty, so the offer comes without the empty-field refusal.
        shadowOf(network).setDefaultNetworkActive(false);
        signIn("", "", "");
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof EKeyPromptDialogFragment));
        EKeyPromptDialogFragment offer = (EKeyPromptDialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EKeyPromptDialogFragment).findFirst().get();
        offer.eKeyButton.performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("EKeyFragment") != null);
        EKeyFragment eKey = (EKeyFragment) activity.getSupportFragmentManager().findFragmentByTag("EKeyFragment");
        // The eKey screen is told it came from login, and the login form stays visible behind it.
        assertTrue(eKey.getArguments().getBoolean("IsFromLogin"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_container).getVisibility());
    }
}
