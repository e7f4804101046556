/*
 * Signs in the default student, picks the drawer's SIS ePayment item and checks that the
 * fragment's web view loads the school's payment page with the student's token, English as
 * language and the app student id.
 */
package epaymentsis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/** The SIS ePayment module, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class EPaymentSisJobsTest {

    @After
    public void stopServer() {
        // Runs after every test, failed or not, so the server a test used is stopped before the
        // next test signs in.
        SchoolServer.stop();
    }

    /** The drawer item opens the school's SIS payment page for the student. */
    @Test
    public void drawerOpensTheSisPaymentPage() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        MenuItem item = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.e_payment_fragment_sis_nav_view);
        assertTrue(item.isVisible());
        main.onNavigationItemSelected(item);
        // Both the fragment and its web view are waited for, because the URL can only be read once
        // the web view exists.
        SignedIn.waitFor(() -> main.ePaymentSisFragment != null && main.ePaymentSisFragment.webView != null);
        assertEquals("http://hvps.school.example/hvps/home/ePaymentSIS/app/index.php?token=t1001&parLang=en&StudentID="
                + main.ePaymentSisFragment.student.appStudentId, shadowOf(main.ePaymentSisFragment.webView).getLastLoadedUrl());
    }
}
