package app.webpay;

import android.app.Activity;
import android.widget.TextView;

/**
 * Session of a pay web page: its activity and title bar.
 */
public class UserSession {
    public Activity activity;
    public TitleBar titleBar;

    /** Title bar of the page. */
    public static class TitleBar {
        public TextView title;

        public TextView getTitle() {
            return title;
        }
    }
}
