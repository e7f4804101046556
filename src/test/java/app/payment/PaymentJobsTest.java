package app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import app.student.TransactionRecord;

import com.google.android.material.navigation.NavigationView;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import schoolserver.Payments;
import schoolserver.SchoolServer;

/**
 * Paying school items against the school-server stand-in and its payment gateway,
 * opened as the user opens them: the drawer's TNG-family payment item of the seed's s2001 (HSS).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    private static PaymentHomeFragment openPayments() throws Exception {
        return openPayments(R.id.e_payment_tng_nav_view);
    }

    /** Opens the payments through the drawer item of a provider. */
    private static PaymentHomeFragment openPayments(int itemId) throws Exception {
        MainActivity main = SignedIn.mainScreen("s2001", "hill2001", "HSS");
        MenuItem item = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(itemId);
        assertTrue(item.isVisible());
        // The fragments' entry animations need frames.
        ShadowChoreographer.setPaused(false);
        main.onNavigationItemSelected(item);
        SignedIn.waitFor(() -> main.ePaymentTngFragment != null && main.ePaymentTngFragment.paymentFragment != null
                && main.ePaymentTngFragment.paymentFragment.isResumed());
        return main.ePaymentTngFragment;
    }

    /**
     * The outstanding item is listed; its pay button opens the card payment page of the order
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

    /** Taps the pay button of the one outstanding item and waits for the gateway's order. */
    private static JSONObject payTheItem(PaymentFragment payments) throws Exception {
        SignedIn.waitFor(() -> payments.paymentItems.size() == 1);
        payments.paymentAdapter.getView(0, null, payments.listView.getRefreshableView()).findViewById(R.id.payment_item_button).performClick();
        List<JSONObject> orders = SchoolServer.data().records("EPaymentOrders");
        SignedIn.waitFor(() -> !orders.isEmpty());
        JSONObject order = orders.get(0);
        assertEquals("401", order.getString("PaymentItemID"));
        assertEquals("150.00", order.getString("Amount"));
        return order;
    }

    /** Paying through the Visa/Master item: the card provider's page of the order opens. */
    @Test
    public void visaMasterOpensTheCardProvidersPage() throws Exception {
        PaymentFragment payments = openPayments(R.id.e_payment_visa_master_fragment_nav_view).paymentFragment;
        JSONObject order = payTheItem(payments);
        assertEquals("VISAMASTER", order.getString("ServiceProvider"));
        SignedIn.waitFor(() -> payments.getActivity().getSupportFragmentManager().findFragmentByTag("LanteRoWebViewFragment") != null);
        Bundle page = payments.getActivity().getSupportFragmentManager().findFragmentByTag("LanteRoWebViewFragment").getArguments();
        assertEquals("visamaster", page.getString("serviceProvider"));
        assertTrue(page.getString("paymentUrl").endsWith(order.getString("UniqueCode")));
    }

    /** Paying through the FPS item: the bank apps that take FPS are offered the order's payment request. */
    @Test
    public void fpsOffersThePaymentRequestToTheBankApps() throws Exception {
        PaymentFragment payments = openPayments(R.id.e_payment_fps_nav_view).paymentFragment;
        JSONObject order = payTheItem(payments);
        assertEquals("FPS", order.getString("ServiceProvider"));
        SignedIn.waitFor(() -> shadowOf(payments.getActivity()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(payments.getActivity()).getNextStartedActivity();
        Intent bankApps = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hk.com.hkicl", bankApps.getAction());
        assertTrue(bankApps.getStringExtra("url").endsWith(order.getString("UniqueCode")));
    }

    /**
     * Paying through the Alipay item: the order, signed with the school's merchant, goes to the
     * Alipay SDK; with no Alipay on the device it answers unpaid, the screen says the payment
     * failed and the order stays open.
     */
    @Test
    public void alipayOrderUnpaidByTheSdkShowsFailed() throws Exception {
        PaymentFragment payments = openPayments(R.id.e_payment_elipay_nav_view).paymentFragment;
        JSONObject order = payTheItem(payments);
        assertEquals("alipay", order.getString("ServiceProvider"));
        SignedIn.waitFor(() -> payments.alertDialog != null && payments.alertDialog.isShowing());
        assertEquals(payments.getString(R.string.lantero_payment_status_alert_fail), shadowOf(payments.alertDialog).getMessage().toString());
        assertEquals("1", order.getString("Status"));
    }

    /**
     * The gateway takes only outstanding items: an item paid meanwhile (elsewhere: the test's own
     * change) is refused: the screen shows the payment error and opens no page.
     */
    @Test
    public void itemPaidMeanwhileIsRefused() throws Exception {
        PaymentFragment payments = openPayments(R.id.e_payment_visa_master_fragment_nav_view).paymentFragment;
        SignedIn.waitFor(() -> payments.paymentItems.size() == 1);
        for (JSONObject item : SchoolServer.data().records("EPaymentItems")) {
            if (item.getString("PaymentID").equals("401")) {
                item.put("Paid", true);
            }
        }
        payments.paymentAdapter.getView(0, null, payments.listView.getRefreshableView()).findViewById(R.id.payment_item_button).performClick();
        SignedIn.waitFor(() -> payments.alertDialog != null && payments.alertDialog.isShowing());
        assertEquals(payments.getString(R.string.lantero_payment_status_alert_error), shadowOf(payments.alertDialog).getMessage().toString());
        assertTrue(SchoolServer.data().records("EPaymentOrders").isEmpty());
        assertEquals(null, payments.getActivity().getSupportFragmentManager().findFragmentByTag("LanteRoWebViewFragment"));
    }

    /** A second tap on pay while the first is under way opens no second order. */
    @Test
    public void secondTapOpensNoSecondOrder() throws Exception {
        PaymentFragment payments = openPayments(R.id.e_payment_visa_master_fragment_nav_view).paymentFragment;
        SignedIn.waitFor(() -> payments.paymentItems.size() == 1);
        View pay = payments.paymentAdapter.getView(0, null, payments.listView.getRefreshableView()).findViewById(R.id.payment_item_button);
        pay.performClick();
        pay.performClick();
        SignedIn.waitFor(() -> payments.getActivity().getSupportFragmentManager().findFragmentByTag("LanteRoWebViewFragment") != null);
        assertEquals(1, SchoolServer.data().records("EPaymentOrders").size());
    }

    /**
     * Pays the outstanding item by card (the card company answers paid: the test's own call),
     * opens the records tab and pulls its list down, as the user does; returns the tab once it
     * lists the one transaction.
     */
    private static PaymentRecordsFragment paidItemsRecords(PaymentHomeFragment home) throws Exception {
        PaymentFragment payments = home.paymentFragment;
        SignedIn.waitFor(() -> payments.paymentItems.size() == 1);
        payments.paymentAdapter.getView(0, null, payments.listView.getRefreshableView()).findViewById(R.id.payment_item_button).performClick();
        SignedIn.waitFor(() -> home.paymentFragment.getActivity().getSupportFragmentManager().findFragmentByTag("LanteRoWebViewFragment") != null);
        Payments.pay(SchoolServer.data(), SchoolServer.data().records("EPaymentOrders").get(0).getString("UniqueCode"));

        PaymentHomeFragment.paymentButton.performClick();
        // On resume the tab loads the stored outstanding items; the pull below comes after.
        SignedIn.waitFor(() -> home.recordsFragment != null && home.recordsFragment.isResumed()
                && home.recordsFragment.outstandingItems != null);
        // The user pulls the records list down to refresh it.
        PaymentRecordsFragment records = home.recordsFragment;
        new RecordsRefreshListener(records).onRefresh(records.listView);
        SignedIn.waitFor(() -> records.records.size() == 1);
        return records;
    }

    /**
     * Once the card company has answered paid (the test's own call: the gateway never pays
     * by itself), the records tab shows the payment as a transaction and the item is no longer
     * outstanding.
     */
    @Test
    public void paidItemShowsInTheRecords() throws Exception {
        PaymentRecordsFragment records = paidItemsRecords(openPayments());
        TransactionRecord record = (TransactionRecord) records.records.get(0);
        assertEquals("150.00", record.amount);
        assertTrue(records.outstandingItems.isEmpty());
    }

    /** The records' search box: two words of a payment's name find that payment. */
    @Test
    public void recordsSearchOfTwoWordsFindsThePayment() throws Exception {
        PaymentHomeFragment home = openPayments();
        PaymentRecordsFragment records = paidItemsRecords(home);
        DbHelper searchBox = new DbHelper(0, home);
        searchBox.onQueryTextChange("music");
        SignedIn.waitFor(() -> records.records.isEmpty());
        searchBox.onQueryTextChange("Science trip");
        SignedIn.waitFor(() -> records.records.size() == 1);
    }
}
