package imail;

import com.ralravik.eclassstudent.R;

import webview.ModuleWebFragment;

/**
 * The iMail drawer module: the school's iMail, signed on through the intranet SSO.
 */
public class ImailFragment extends ModuleWebFragment {
    public ImailFragment() {
        super("iMailSSOParam", 13, R.string.title_imail);
    }
}
