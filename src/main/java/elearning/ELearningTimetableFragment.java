package elearning;

import com.ralravik.eclassstudent.R;

import webview.ModuleWebFragment;

/**
 * The eLearning timetable drawer module: the student's eLearning timetable page.
 */
public class ELearningTimetableFragment extends ModuleWebFragment {
    public ELearningTimetableFragment() {
        super("eLearningTimetableUrl", 16, R.string.title_elearning_timetable);
    }
}
