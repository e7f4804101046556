package schoolinfo;

import com.ralravik.eclassstudent.R;

import webview.ModuleWebFragment;

/**
 * The school info drawer module: the school's information page.
 */
public class SchoolInfoFragment extends ModuleWebFragment {
    public SchoolInfoFragment() {
        super("schoolInfoUrl", 8, R.string.title_school_info);
    }
}
