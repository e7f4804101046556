package app.elibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/**
 * The eLibrary+ module from its drawer item: each page's refresh fetches the student's records from
 * the school and shows them, and a refresh the school refuses keeps what is stored; the first
 * page is the school's reserve page.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    private static LibraryTabsFragment openLibrary() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        SignedIn.openDrawerItem(main, R.id.eLibPlus);
        SignedIn.settle(500);
        return (LibraryTabsFragment) main.getSupportFragmentManager().findFragmentByTag("ELibraryPlusViewPagerFragment");
    }

    /** Binds row position of the list's adapter as the list does and reads one of its texts. */
    private static String rowText(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void loansReservationsAndFinesAreFetchedAndShown() throws Throwable {
        LibraryTabsFragment library = openLibrary();
        TabLayout tabs = library.getView().findViewById(R.id.tabs);

        // The pages beside the one shown (the reservations too) load what is stored.
        SignedIn.withoutCrash(() -> tabs.getTabAt(1).select());
        LoanListFragment loans = (LoanListFragment) library.pagerAdapter.instantiateItem(library.viewPager, 1);
        loans.onRefresh();
        SignedIn.waitFor(() -> loans.adapter.getItemCount() == 2);
        // The loans fill the page's refresh layout (the empty refresh layout once took the page).
        assertTrue(loans.recyclerView.getHeight() > 0);
        assertEquals("Can be renewed", rowText(loans.recyclerView, 0, R.id.tv_status));
        assertEquals("On loan", rowText(loans.recyclerView, 1, R.id.tv_status));

        tabs.getTabAt(2).select();
        SignedIn.settle(300);
        ReservedBooksFragment reserved = (ReservedBooksFragment) library.pagerAdapter.instantiateItem(library.viewPager, 2);
        reserved.onRefresh();
        SignedIn.waitFor(() -> reserved.adapter.getItemCount() == 1);
        assertEquals("Matilda", rowText(reserved.recyclerView, 0, R.id.title));
        assertEquals("Waiting", rowText(reserved.recyclerView, 0, R.id.status));
        assertEquals("2026-12-10", rowText(reserved.recyclerView, 0, R.id.date));

        tabs.getTabAt(3).select();
        SignedIn.settle(300);
        PenaltyListFragment fines = (PenaltyListFragment) library.pagerAdapter.instantiateItem(library.viewPager, 3);
        fines.onRefresh();
        SignedIn.waitFor(() -> fines.adapter.getItemCount() == 1);
        assertEquals("$2.5", ((TextView) fines.getView().findViewById(R.id.tv_penalty)).getText().toString());
        assertEquals("Overdue by 4 days", rowText(fines.recyclerView, 0, R.id.book_status));
    }

    @Test
    public void firstPageOpensTheStudentsReservePage() throws Exception {
        LibraryTabsFragment library = openLibrary();
        ReserveWebFragment reserve = (ReserveWebFragment) library.pagerAdapter.instantiateItem(library.viewPager, 0);
        assertEquals("http://hvps.school.example/hvps/home/eLibPlus/app/reserve.php?token=t1001&parLang=en",
                shadowOf(reserve.webView).getLastLoadedUrl());
    }

    @Test
    public void refreshTheSchoolRefusesKeepsTheStoredLoans() throws Exception {
        LibraryTabsFragment library = openLibrary();
        TabLayout tabs = library.getView().findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        SignedIn.settle(300);
        LoanListFragment loans = (LoanListFragment) library.pagerAdapter.instantiateItem(library.viewPager, 1);
        loans.onRefresh();
        SignedIn.waitFor(() -> loans.adapter.getItemCount() == 2 && !loans.swipeRefreshLayout.isRefreshing());

        // The session ends at the school: the next refresh is refused.
        synchronized (SchoolServer.data()) {
            SchoolServer.data().sessions.clear();
        }
        loans.onRefresh();
        assertTrue(loans.swipeRefreshLayout.isRefreshing());
        SignedIn.waitFor(() -> !loans.swipeRefreshLayout.isRefreshing());
        assertEquals(2, loans.adapter.getItemCount());
    }
}
