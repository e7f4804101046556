package app.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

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
 * The lesson attendance against the school-server stand-in, opened as the user opens it:
 * the drawer's lesson attendance item on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonAttendanceJobsTest {

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /** The lessons of a day picked on the calendar come from the school's record. */
    @Test
    public void pickedDayShowsItsLessons() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        SignedIn.openDrawerItem(main, R.id.lesson_attendance_nav_view);
        SignedIn.waitFor(() -> main.lessonAttendanceFragment != null && main.lessonAttendanceFragment.isResumed()
                && main.lessonAttendanceFragment.lessonRepository.getLessonAttendance(main.lessonAttendanceFragment.studentId, "2026-12-15").size() == 2);
        AttendanceFragment lessons = main.lessonAttendanceFragment;
        lessons.onDateSelected(lessons.calendarView, CalendarDay.from(2026, 12, 15), true);
        assertEquals(2, lessons.lessons.size());
        // The lessons fill the refresh layout under the calendar (the empty refresh layout once took it all).
        assertTrue(lessons.lessonList.getHeight() > 0);

        // The second lesson's row opens its details: where the lesson was.
        lessons.lessonList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lessons.lessonList.layout(0, 0, 1080, 1920);
        lessons.lessonList.findViewHolderForAdapterPosition(1).itemView.performClick();
        LessonDetailDialog[] shown = new LessonDetailDialog[1];
        SignedIn.waitFor(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                shown[0] = fragment instanceof LessonDetailDialog && fragment.getView() != null ? (LessonDetailDialog) fragment : shown[0];
            }
            return shown[0] != null;
        });
        LessonDetailDialog details = shown[0];
        assertEquals("Room 4A", details.locationView.getText().toString());
    }
}
