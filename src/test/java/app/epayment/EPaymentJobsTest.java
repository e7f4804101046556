package app.epayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.payment3.PaymentTopUpFragment;

import com.google.android.material.navigation.NavigationView;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;
import com.ralravik.eclassstudent.paymentByTng.BackFromPPSActivity;
import com.ralravik.eclassstudent.paymentByTng.BackFromTngActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import schoolserver.Payments;
import schoolserver.SchoolServer;

/**
 * The e-wallet against the school-server stand-in, opened as the user opens it: the
 * drawer's ePayment item on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EPaymentJobsTest {

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    private static EPaymentFragment openEPayment(MainActivity main) throws Exception {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        MenuItem item = drawer.getMenu().findItem(R.id.e_payment_fragment_nav_view);
        assertTrue(item.isVisible());
        // The fragment's entry animation and its menu rebuilds need frames.
        ShadowChoreographer.setPaused(false);
        main.onNavigationItemSelected(item);
        SignedIn.waitFor(() -> main.ePaymentFragment != null && main.ePaymentFragment.isResumed());
        return main.ePaymentFragment;
    }

    /**
     * The wallet shows the balance and the outstanding items with their total; the barcode
     * item of its menu opens the PPS barcode at full brightness.
     */
    @Test
    public void walletShowsBalanceAndOutstandingItems() throws Exception {
        EPaymentFragment wallet = openEPayment(SignedIn.mainScreen());
        AccountBalanceFragment outstanding = wallet.outstandingFragment;
        SignedIn.waitFor(() -> outstanding.items.size() == 2);
        assertEquals("$120.50", EPaymentFragment.balanceText.getText().toString());
        assertTrue(outstanding.totalText.getText().toString().endsWith("$125.50"));
        assertEquals("2", EPaymentFragment.recordCountView.getText().toString());
        // The barcode the answer stored shows in the menu from the next visit on.
        MainActivity main = (MainActivity) wallet.getActivity();
        SignedIn.openDrawerItem(main, R.id.home_nav_view);
        SignedIn.waitFor(() -> !wallet.isAdded());
        openEPayment(main);
        SignedIn.settle(200);
        Toolbar toolbar = wallet.rootView.findViewById(R.id.toolbar_2);
        assertTrue(toolbar.getMenu().findItem(R.id.action_top_up).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_top_up, 0);
        SignedIn.settle(200);
        BarcodeDialog barcode = (BarcodeDialog) wallet.fragmentManager.getFragments().get(wallet.fragmentManager.getFragments().size() - 1);
        assertEquals("5012345678901", ((TextView) barcode.getView().findViewById(R.id.text_view)).getText().toString());
        assertEquals(1.0f, barcode.getDialog().getWindow().getAttributes().screenBrightness, 0f);
    }

    /** A payment app's return URL, which the manifest gives to the landing screen. */
    static Intent returnUrl(String url, Class<?> landing) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(landing.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }

    /** Leaves the app (for a payment app) and comes back to it through the landing screen back. */
    static void returnThrough(MainActivity main, Activity landing) throws Exception {
        Intent back = shadowOf(landing).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnNewIntent(main, back);
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
        // The fragments resume after the activity (FragmentActivity.onPostResume).
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "onPostResume");
    }

    /**
     * A top-up of $100 by PPS: the screen shows each method's price, opens PPS's payment
     * page, and on the return from PPS asks the gateway; PPS never answered paid, so the payment
     * is pending and the balance stays as it was.
     */
    @Test
    public void topUpByPpsStaysPendingUntilPaid() throws Exception {
        EPaymentFragment wallet = openEPayment(SignedIn.mainScreen());
        MainActivity main = (MainActivity) wallet.getActivity();
        wallet.transferTab.performClick();
        SignedIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("EPaymentV2Fragment") != null);
        PaymentTopUpFragment topUp = (PaymentTopUpFragment) main.getSupportFragmentManager().findFragmentByTag("EPaymentV2Fragment");
        SignedIn.waitFor(() -> topUp.isResumed() && topUp.ppsPriceView.getText().toString().equals("$103.50"));
        // The page takes the screen and scrolls: every offered method shows (it once sat in the wallet's lower part).
        assertTrue(topUp.alipayLayout.getHeight() > 0);
        topUp.ppsLayout.performClick();
        SignedIn.waitFor(() -> topUp.pendingUniqueCode != null);
        Intent ppsPage = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ppsPage.getAction());

        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        BackFromPPSActivity landing = Robolectric.buildActivity(BackFromPPSActivity.class,
                returnUrl("eclassstudent://pps/return", BackFromPPSActivity.class)).setup().get();
        returnThrough(main, landing);
        SignedIn.waitFor(() -> topUp.dialog != null && topUp.dialog.isShowing());
        assertEquals(main.getString(R.string.pending_payment),
                ((TextView) topUp.dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("120.50", SchoolServer.data().records("EPaymentAccounts").get(0).getString("Balance"));
    }

    /**
     * Back from the TNG app (which answered paid: the test's own call) through its landing
     * screen, the top-up screen asks the gateway about the order and shows the payment complete;
     * the top-up is on the wallet.
     */
    @Test
    public void returnFromTngShowsThePaidTopUp() throws Exception {
        PackageInfo tng = new PackageInfo();
        tng.packageName = "com.sinodynamic.tng.consumer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tng);
        EPaymentFragment wallet = openEPayment(SignedIn.mainScreen());
        MainActivity main = (MainActivity) wallet.getActivity();
        wallet.transferTab.performClick();
        SignedIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("EPaymentV2Fragment") != null);
        PaymentTopUpFragment topUp = (PaymentTopUpFragment) main.getSupportFragmentManager().findFragmentByTag("EPaymentV2Fragment");
        SignedIn.waitFor(() -> topUp.isResumed() && topUp.tngLayout.getVisibility() == View.VISIBLE);
        topUp.tngLayout.performClick();
        SignedIn.waitFor(() -> topUp.pendingUniqueCode != null);
        assertEquals("com.sinodynamic.tng.consumer", shadowOf(main).getNextStartedActivity().getPackage());

        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        Payments.pay(SchoolServer.data(), topUp.pendingUniqueCode);
        BackFromTngActivity landing = Robolectric.buildActivity(BackFromTngActivity.class,
                returnUrl("eclassstudent://tng/return", BackFromTngActivity.class)).setup().get();
        returnThrough(main, landing);
        SignedIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("EPaymentV2CompleteFragment") != null);
        assertEquals("220.50", SchoolServer.data().records("EPaymentAccounts").get(0).getString("Balance"));
    }

    /** A transaction of a type the list names no label for still shows as a row. */
    @Test
    public void transactionOfAnUnnamedTypeShowsARow() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        SchoolServer.data().records("EPaymentTransactions").add(new JSONObject().put("SchoolCode", "HVPS").put("StudentID", 1001)
                .put("LogID", "7003").put("Type", 12).put("Amount", "5.00").put("Time", "2026-11-25 09:00:00")
                .put("BalanceAfter", "115.50").put("Name", "Printing"));
        EPaymentFragment wallet = openEPayment(main);
        wallet.rootView.findViewById(2131361978).performClick();
        SignedIn.waitFor(() -> wallet.transactionFragment != null && wallet.transactionFragment.displayedItems != null
                && wallet.transactionFragment.displayedItems.size() == 3);
        PaymentListFragment transactions = wallet.transactionFragment;
        ListView list = transactions.listView.getRefreshableView();
        for (int i = 0; i < transactions.displayedItems.size(); i++) {
            assertTrue(transactions.adapter.getView(i, null, list) != null);
        }
    }
}
