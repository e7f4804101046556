package app.lessons;

import static org.junit.Assert.assertEquals;


import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/**
 * The lesson attendance against the school-server stand-in (J85), opened as the user opens it:
 * the drawer's lesson attendance item on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonAttendanceJobsTest {

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /** J85: the lessons of a day picked on the calendar come from the school's record. */
    @Test
    public void pickedDayShowsItsLessons() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        SignedIn.openDrawerItem(main, R.id.lesson_attendance_nav_view);
        SignedIn.settle(2000);
        AttendanceFragment lessons = main.lessonAttendanceFragment;
        lessons.onDateSelected(lessons.calendarView, CalendarDay.from(2026, 12, 15), true);
        assertEquals(2, lessons.lessons.size());
    }
}
