package app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import app.student.TransactionRecord;

import com.google.android.material.navigation.NavigationView;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import schoolserver.Payments;
import schoolserver.SchoolServer;

/**
 * Paying school items (J77, J78) against the school-server stand-in and its payment gateway,
 * opened as the user opens them: the drawer's TNG-family payment item of the seed's s2001 (HSS).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    private static PaymentHomeFragment openPayments() throws Exception {
        MainActivity main = SignedIn.mainScreen("s2001", "hill2001", "HSS");
        MenuItem item = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.e_payment_tng_nav_view);
        assertTrue(item.isVisible());
        // The fragments' entry animations need frames.
        ShadowChoreographer.setPaused(false);
        main.onNavigationItemSelected(item);
        SignedIn.waitFor(() -> main.ePaymentTngFragment != null && main.ePaymentTngFragment.paymentFragment != null
                && main.ePaymentTngFragment.paymentFragment.isResumed());
        return main.ePaymentTngFragment;
    }

    /**
     * J77: the outstanding item is listed; its pay button opens the card payment page of the order
     * the gateway opened; the card page never answers paid, so the order stays pending.
     */
    @Test
    public void payingAnItemOpensTheCardPage() throws Exception {
        PaymentFragment payments = openPayments().paymentFragment;
        SignedIn.waitFor(() -> payments.paymentItems.size() == 1);
        ListView list = payments.listView.getRefreshableView();
        View row = payments.paymentAdapter.getView(0, null, list);
        row.findViewById(R.id.payment_item_button).performClick();
        SignedIn.waitFor(() -> payments.getActivity().getSupportFragmentManager().findFragmentByTag("LanteRoWebViewFragment") != null);
        PaymentWebFragment page = (PaymentWebFragment) payments.getActivity().getSupportFragmentManager().findFragmentByTag("LanteRoWebViewFragment");
        JSONObject order = SchoolServer.data().records("EPaymentOrders").get(0);
        assertEquals("401", order.getString("PaymentItemID"));
        assertEquals("VISAMASTER", order.getString("ServiceProvider"));
        assertEquals("1", order.getString("Status"));
        assertTrue(page.getArguments().getString("paymentUrl").endsWith(order.getString("UniqueCode")));
    }

    /**
     * J78: once the card company has answered paid (the test's own call: the gateway never pays
     * by itself), the records tab shows the payment as a transaction and the item is no longer
     * outstanding.
     */
    @Test
    public void paidItemShowsInTheRecords() throws Exception {
        PaymentHomeFragment home = openPayments();
        PaymentFragment payments = home.paymentFragment;
        SignedIn.waitFor(() -> payments.paymentItems.size() == 1);
        payments.paymentAdapter.getView(0, null, payments.listView.getRefreshableView()).findViewById(R.id.payment_item_button).performClick();
        SignedIn.waitFor(() -> home.paymentFragment.getActivity().getSupportFragmentManager().findFragmentByTag("LanteRoWebViewFragment") != null);
        Payments.pay(SchoolServer.data(), SchoolServer.data().records("EPaymentOrders").get(0).getString("UniqueCode"));

        PaymentHomeFragment.paymentButton.performClick();
        SignedIn.waitFor(() -> home.recordsFragment != null && home.recordsFragment.isResumed());
        // The user pulls the records list down to refresh it.
        PaymentRecordsFragment records = home.recordsFragment;
        new RecordsRefreshListener(records).onRefresh(records.listView);
        SignedIn.waitFor(() -> records.records.size() == 1);
        TransactionRecord record = (TransactionRecord) records.records.get(0);
        assertEquals("150.00", record.amount);
        assertTrue(records.outstandingItems.isEmpty());
    }
}
