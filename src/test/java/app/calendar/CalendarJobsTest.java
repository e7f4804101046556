package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.calendar.DateEventService;
import com.ralravik.eclassstudent.main.MainActivity;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/**
 * The school calendar from its drawer item: its refresh starts the calendar sync service,
 * which stores the school's events of the 24 months shown; a month lists its events and a tap on
 * one opens its details.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    private static CalendarFragment openCalendar(MainActivity main) throws Exception {
        SignedIn.openDrawerItem(main, R.id.calendar);
        // Open once its menu, with the refresh item, is made.
        SignedIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("calendarFragment") != null
                && ((CalendarFragment) main.getSupportFragmentManager().findFragmentByTag("calendarFragment")).refreshItem != null);
        return (CalendarFragment) main.getSupportFragmentManager().findFragmentByTag("calendarFragment");
    }

    /** The pager's page of December 2026 (the seed's events), page 12 being the current month. */
    private static CalendarFragment2 december2026(CalendarFragment calendar) {
        Calendar now = Calendar.getInstance();
        int page = 12 + (2026 - now.get(Calendar.YEAR)) * 12 + Calendar.DECEMBER - now.get(Calendar.MONTH);
        CalendarFragment.calendarPager.setCurrentItem(page, false);
        return (CalendarFragment2) calendar.pagerAdapter.instantiateItem(CalendarFragment.calendarPager, page);
    }

    /** Runs the service the calendar's refresh started, as the system would. */
    private static void runSyncService(MainActivity main) {
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(DateEventService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DateEventService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void refreshedMonthListsItsEventsAndATapShowsTheDetails() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        CalendarFragment calendar = openCalendar(main);
        calendar.onRefreshButtonClick(calendar.refreshItem);
        runSyncService(main);
        SignedIn.waitFor(() -> december2026(calendar).eventAdapter != null && december2026(calendar).eventAdapter.getCount() == 2);

        CalendarFragment2 month = december2026(calendar);
        SignedIn.waitFor(() -> month.getView() != null);
        ListView events = month.getView().findViewById(R.id.evListView);
        events.performItemClick(events, 0, 0);
        SignedIn.settle(500);
        Fragment details = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertEquals(month.eventAdapter.getItemAt(0).title, ((TextView) details.getView().findViewById(R.id.tvEventTitle)).getText().toString());
    }

    @Test
    public void syncServiceReplacesTheStoredEventsWithTheSchoolsOnes() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        CalendarFragment calendar = openCalendar(main);
        calendar.onRefreshButtonClick(calendar.refreshItem);
        runSyncService(main);
        SignedIn.waitFor(() -> december2026(calendar).eventAdapter != null && december2026(calendar).eventAdapter.getCount() == 2);

        // The school drops an event: the next sync leaves it out.
        synchronized (SchoolServer.data()) {
            SchoolServer.data().records("SchoolEvents").removeIf(event -> event.optInt("EventID") == 802);
        }
        calendar.onRefreshButtonClick(calendar.refreshItem);
        runSyncService(main);
        SignedIn.waitFor(() -> december2026(calendar).eventAdapter != null && december2026(calendar).eventAdapter.getCount() == 1);
        assertEquals("Christmas concert", december2026(calendar).eventAdapter.getItemAt(0).title);
    }
}
