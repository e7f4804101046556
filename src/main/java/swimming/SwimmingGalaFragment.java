package swimming;

import com.ralravik.eclassstudent.R;

import webview.ModuleWebFragment;

/**
 * The swimming gala drawer module: the school's swimming gala page for the student.
 */
public class SwimmingGalaFragment extends ModuleWebFragment {
    public SwimmingGalaFragment() {
        super("swimmingGalaUrl", 40, R.string.title_swimming_gala);
    }
}
