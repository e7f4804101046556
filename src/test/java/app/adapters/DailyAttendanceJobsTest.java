package app.adapters;

import static org.junit.Assert.assertEquals;


import app.database.StudentDatabase;
import app.student.AttendanceRecord;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/**
 * The daily attendance against the school-server stand-in, opened as the user opens it:
 * the drawer's attendance item on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyAttendanceJobsTest {

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /**
     * The months' attendance comes from the school: November's two school days, one late;
     * the month's counts carry their labels.
     */
    @Test
    public void monthsOfAttendanceComeFromTheSchool() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        SignedIn.openDrawerItem(main, R.id.e_attendance_nav_view);
        StudentDatabase store = new StudentDatabase(main);
        ArrayList november = new ArrayList();
        SignedIn.waitFor(() -> {
            november.clear();
            november.addAll(store.getAttendance(main.attendanceFragment.studentId, 2026, 10));
            return november.size() == 2;
        });
        AttendanceRecord late = (AttendanceRecord) november.get(((AttendanceRecord) november.get(0)).amStatus == 2 ? 0 : 1);
        assertEquals(2, late.amStatus);
        assertEquals(1.0f, late.lateCount, 0.0f);

        // The counts show under their labels.
        AttendanceFragment month = (AttendanceFragment) main.attendanceFragment.pagerAdapter.instantiateItem(
            main.attendanceFragment.viewPager, main.attendanceFragment.viewPager.getCurrentItem());
        assertEquals(main.getString(R.string.attendance_late), month.lateTitleView.getText().toString());
        assertEquals(main.getString(R.string.attendance_absent), month.absentTitleView.getText().toString());
    }
}
