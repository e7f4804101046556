/*
 * Drives the home dashboard of the default signed-in student through the main screen: the
 * attendance panel, the daily challenge icon, the bus arrival card, the news feed and banners, and
 * the Bluetooth key button. Each test signs in anew, finds the HomeFragment by its tag and taps
 * its views. It then reads the outcome from the views, or from the school server's records that
 * the app's requests change. Screens started for a result are driven by choose, which hands the
 * list's answer back to the main activity. feedRow lays the feed out so that its rows exist.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bus.BusEtaFragment;
import app.bus.BusStopFragment;
import app.dailychallenge.DailyChallengeFragment;
import app.sticker.StickerUtils;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;
import com.youth.banner.Banner;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import schoolserver.SchoolServer;

/**
 * The home dashboard of the seed's s1001 against the school-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /**
     * The home screen's batch request fills today's attendance; a refresh after the school
     * has taken the leave time shows it.
     */
    @Test
    public void homeLoadAndRefreshShowTodaysAttendance() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        // The field weatherTemp holds the arrival time here; waiting for the seed's 07:52 shows
        // the home data has arrived before anything is asserted.
        SignedIn.waitFor(() -> home.weatherTemp.getText().toString().equals("07:52"));
        // The feed scrolls under the header and its pinned toolbar (the rows stacked below it once left it no height).
        assertTrue(home.getView().findViewById(R.id.news_recycler_view).getHeight() > 0);
        assertEquals("(" + main.getString(R.string.attendance_present) + ")", home.schoolNameText.getText().toString());
        // Edits the server's first DailyAttendance record in place, so only a new request can
        // bring the 15:40 leave time to the screen.
        SchoolServer.data().records("DailyAttendance").get(0).put("LeaveTime", "15:40");
        home.onRefresh();
        SignedIn.waitFor(() -> home.weatherRain.getText().toString().equals("15:40"));
        // After the refresh the feed's pageIndex is back at 0, its first page.
        assertEquals(0, home.pageIndex);
    }

    /** A tap on the attendance panel hides it, another shows it again. */
    @Test
    public void attendancePanelTapTogglesIt() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        // Waits until the panel is shown, so the taps below start from a known state: shown, then
        // hidden, then shown again.
        SignedIn.waitFor(() -> home.weatherShown);
        home.weatherPanel.performClick();
        assertFalse(home.weatherShown);
        home.weatherPanel.performClick();
        assertTrue(home.weatherShown);
    }

    /** The daily challenge icon opens the student's challenge page in its web view. */
    @Test
    public void dailyChallengeIconOpensTheChallengePage() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        View icon = home.getView().findViewById(R.id.daily_challenge_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        SignedIn.settle(200);
        DailyChallengeFragment challenge = (DailyChallengeFragment) main.getSupportFragmentManager().findFragmentByTag("iDailyChallengeFragment");
        // parLang comes from StickerUtils.currentLanguageTag, so the expected URL follows whatever
        // locale the test runs in.
        assertEquals("http://hvps.school.example/hvps/home/dailyChallenge/app/index.php?token=t1001&parLang=" + StickerUtils.currentLanguageTag(),
                shadowOf(challenge.wv).getLastLoadedUrl());
    }

    /** A stop chosen through the route and stop lists shows its next arrival times on the bus card. */
    @Test
    public void busStopChosenThroughTheListsShowsItsArrivalTimes() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        FragmentManager fragments = main.getSupportFragmentManager();
        HomeFragment home = (HomeFragment) fragments.findFragmentByTag("HomeFragment");
        home.getView().findViewById(R.id.bus_arrival_layout).performClick();
        SignedIn.settle(200);
        BusEtaFragment card = (BusEtaFragment) fragments.findFragmentByTag("BusInfoDialogFragment");
        // The close button stays in the dialog under the scrolling arrival times (they once pushed it out).
        assertTrue(card.getView().findViewById(R.id.busroutebtn).getHeight() > 0);
        card.routeButton.performClick();
        SignedIn.settle(200);
        BusStopFragment picker = (BusStopFragment) fragments.findFragmentByTag("busRouteFragment");
        // An unknown number gives an alert instead of a route list, as
        // busRouteSearchWithAnUnknownNumberSaysSo checks.
        picker.routeInput.setText("1a");
        picker.searchButton.performClick();
        // The search starts a route list for a result; choose taps its first row and delivers the
        // answer to the main activity.
        choose(main, R.id.rv_bus_route, 0);
        SignedIn.waitFor(() -> picker.busInfos != null);
        picker.stopLabel.performClick();
        choose(main, R.id.rv_bus_stop, 2);
        picker.confirmButton.performClick();
        // The ETA is only checked for its HH:mm form, because its value depends on the clock.
        SignedIn.waitFor(() -> !card.firstLoading);
        assertEquals("HARBOUR VIEW PRIMARY SCHOOL", card.firstStopName.getText().toString());
        assertTrue(card.firstEta1.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    /** A school news entry of the home feed opens its page; a banner opens its link. */
    @Test
    public void homeFeedEntryOpensItsPage() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        RecyclerView feed = home.getView().findViewById(R.id.news_recycler_view);
        // A one-element array lets the lambda hand out the row it finds, since a lambda can only
        // capture effectively final locals.
        BusRouteHolder[] row = new BusRouteHolder[1];
        SignedIn.waitFor(() -> (row[0] = feedRow(feed, "Christmas concert")) != null);
        row[0].itemView.performClick();
        SignedIn.settle(200);
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("AnnouncementWebViewFragment");
        assertTrue(page.getArguments().getString("contentURL").startsWith("http://hvps.school.example/hvps/home/eService/news/view.php?AnnouncementID=801&parLang="));

        SignedIn.waitFor(() -> home.bannerItems.size() == 2);
        Banner banner = home.getView().findViewById(R.id.banner_2);
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child. Laying that out by
        // hand at 1080 by 400 creates the view holder that is clicked.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 400);
        pages.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Either banner link is accepted, because which banner is current at click time is not
        // fixed.
        assertTrue(opened.getDataString().matches("http://hvps.school.example/hvps/home/(reading-week|sports-day).html"));
    }

    /**
     * The key button scans for readers, opens the key of the reader in range, tries it on the
     * reader (which never answers here) and reports the failed attempt to the school.
     */
    @Test
    public void keyButtonFindsTheReaderInRangeAndReportsTheAttempt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // All four permissions and location are granted before the main screen starts, so the tap
        // goes on to scanning; without them the app asks instead, as the permission test below
        // checks.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_ADVERTISE");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        MainActivity main = SignedIn.mainScreen();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        List<JSONObject> attempts = SchoolServer.data().records("EKeyRecords");
        // The count before the tap is the index at which the new attempt record will appear.
        int before = attempts.size();
        home.ekeyGif.performClick();
        // The fake scan result can only be delivered once the app has registered a scan callback.
        SignedIn.waitFor(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        BluetoothDevice reader = adapter.getRemoteDevice("C0:4A:00:00:00:01");
        shadowOf(reader).setName("HV4A0001");
        // Every registered callback gets the result, so the test does not depend on which scan the
        // app started.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(reader, null, -60, 0L));
        }
        SignedIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("homeEKeyDialogFragment") != null);
        EKeyDialogFragment dialog = (EKeyDialogFragment) main.getSupportFragmentManager().findFragmentByTag("homeEKeyDialogFragment");
        assertEquals("Classroom 4A", dialog.roomText.getText().toString());
        // Leaves time for the attempt on the silent reader to give up before the report is
        // awaited.
        SignedIn.settle(6000);
        SignedIn.waitFor(() -> attempts.size() > before);
        JSONObject attempt = attempts.get(before);
        assertEquals("HV4A0001", attempt.getString("DevSN"));
        assertEquals(3, attempt.getInt("IsSuccess"));
    }

    /** A route number no bus company runs finds no route: the picker says so and no route list opens. */
    @Test
    public void busRouteSearchWithAnUnknownNumberSaysSo() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        FragmentManager fragments = main.getSupportFragmentManager();
        HomeFragment home = (HomeFragment) fragments.findFragmentByTag("HomeFragment");
        home.getView().findViewById(R.id.bus_arrival_layout).performClick();
        SignedIn.settle(200);
        ((BusEtaFragment) fragments.findFragmentByTag("BusInfoDialogFragment")).routeButton.performClick();
        SignedIn.settle(200);
        BusStopFragment picker = (BusStopFragment) fragments.findFragmentByTag("busRouteFragment");
        picker.routeInput.setText("999X");
        picker.searchButton.performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.bus_route_not_found_message), shadowOf(alert).getMessage().toString());
        // No route list activity was started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Without the location permission the key button asks for it and scans for no reader. */
    @Test
    public void keyButtonWithoutLocationPermissionAsksForItAndDoesNotScan() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        MainActivity main = SignedIn.mainScreen();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        home.ekeyGif.performClick();
        SignedIn.settle(200);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.ekey_bluetooth_permission), shadowOf(alert).getMessage().toString());
        // An empty callback list shows that no scan was started.
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    /** The row of the home feed titled title, once the feed is laid out, or null. */
    private static BusRouteHolder feedRow(RecyclerView feed, String title) {
        // The feed is laid out 5000 pixels tall, so the RecyclerView binds as many rows as fit. A
        // row below that height is not found, and the caller keeps polling.
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 5000);
        for (int i = 0; i < feed.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = feed.getChildViewHolder(feed.getChildAt(i));
            // Rows of other holder types are skipped before titleText is read.
            if (holder instanceof BusRouteHolder && ((BusRouteHolder) holder).titleText.getText().toString().equals(title)) {
                return (BusRouteHolder) holder;
            }
        }
        return null;
    }

    /** Picks row of the list activity the main screen started for a result, and hands its answer back. */
    private static void choose(MainActivity main, int listId, int row) throws Exception {
        // Peeking leaves the started activity queued, so SignedIn.nextScreen below can still take
        // it.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity list = SignedIn.nextScreen(main);
        RecyclerView rows = list.findViewById(listId);
        // Without this layout, findViewHolderForAdapterPosition finds no holder for the row.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Delivers the list's result code and intent with the original request, as happens when a
        // started list finishes.
        shadowOf(main).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        SignedIn.settle(100);
    }
}
