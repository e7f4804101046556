package icalendar;

import com.ralravik.eclassstudent.R;

import webview.ModuleWebFragment;

/**
 * The iCalendar drawer module: the school's iCalendar, signed on through the intranet SSO.
 */
public class ICalendarFragment extends ModuleWebFragment {
    public ICalendarFragment() {
        super("iCalendarSSOParam", 25, R.string.title_icalendar);
    }
}
