/*
 * Shows the details of one calendar event passed in the fragment's arguments. onCreate reads the
 * title, content and date and turns the EventType code (PH, SH, SE, AE or GE) into a localized
 * label. It uses "---" for an unknown type and for an empty venue or nature. onCreateView inflates
 * the layout, sets up the toolbar, writes those six values into their text views and hides
 * eighteen further views. The options handler pops the back stack for one item id, and onResume
 * asks MainActivity to check its menu entry 9.
 */
package app.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.base.BaseActivity;
import app.sticker.StickerUtils;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;

public class EventDetailFragment extends Fragment {
    public String title;
    public String venue;
    /**
     * Localized name of the event type, or "---" when the code is not one of the five known codes.
     */
    public String eventTypeLabel;
    public String nature;
    public String content;
    public View rootView;
    public Bundle arguments;
    public String date;

    public EventDetailFragment() {
        this.title = "";
        this.content = "";
        this.date = "";
        this.eventTypeLabel = "";
        this.venue = "";
        this.nature = "";
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Without this, onOptionsItemSelected would not be called for this fragment.
        this.setHasOptionsMenu(true);
        final MyApplication myApplication = (MyApplication) this.getActivity().getApplicationContext();
        this.arguments = this.getArguments();                                //get from arguments
        // Title, Content and Date are copied as given; a key absent from the bundle leaves that
        // field null.
        this.title = this.arguments.getString("Title");
        this.content = this.arguments.getString("Content");
        this.date = this.arguments.getString("Date");
        // EventType must be present because equals is called on it; each branch reads the key
        // again and compares it with one code.
        if (this.arguments.getString("EventType").equals("PH")) {
            this.eventTypeLabel = this.getResources().getString(R.string.cal_public_holiday);
        } else if (this.arguments.getString("EventType").equals("SH")) {
            this.eventTypeLabel = this.getResources().getString(R.string.cal_school_holiday);
        } else if (this.arguments.getString("EventType").equals("SE")) {
            this.eventTypeLabel = this.getResources().getString(R.string.cal_school_event);
        } else if (this.arguments.getString("EventType").equals("AE")) {
            this.eventTypeLabel = this.getResources().getString(R.string.general_activity);
        } else if (this.arguments.getString("EventType").equals("GE")) {
            this.eventTypeLabel = this.getResources().getString(R.string.cal_group_event);
        } else {
            this.eventTypeLabel = "---";
        }
        // Venue, Nature, Association, EventStartTime, Email, ContactNo, Website and SportType are
        // all dereferenced with length(). The arguments must supply each of them, empty strings
        // allowed, or onCreate throws a NullPointerException.
        if (this.arguments.getString("Venue").length() > 0) this.venue = this.arguments.getString("Venue");
        else this.venue = "---";
        if (this.arguments.getString("Nature").length() > 0) this.nature = this.arguments.getString("Nature");
        else this.nature = "---";
        if (this.arguments.getString("Association").length() > 0) this.arguments.getString("Association");
        if (this.arguments.getString("EventStartTime").length() > 0) {
            this.arguments.getString("EventStartTime");
            this.arguments.getString("EventEndTime");
        }
        if (this.arguments.getString("Email").length() > 0) this.arguments.getString("Email");
        if (this.arguments.getString("ContactNo").length() > 0) this.arguments.getString("ContactNo");
        if (this.arguments.getString("Website").length() > 0) this.arguments.getString("Website");
        if (this.arguments.getString("SportType").length() > 0) this.arguments.getString("SportType");
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.event_detail_fragment_layout, viewGroup, false);
        final Toolbar toolbar = (Toolbar) this.rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.cal_event_detail);
        C1_2.z((BaseActivity) this.getActivity(), toolbar, R.drawable.ic_ab_back, true);
        ((TextView) this.rootView.findViewById(R.id.tvEventTitle)).setText(this.title);
        final TextView textView = (TextView) this.rootView.findViewById(R.id.tvEventDesp);
        // Content goes through StickerUtils.unescapeNewlines before display; the other five values
        // are shown as stored.
        textView.setText(StickerUtils.unescapeNewlines(this.content));
        ((TextView) this.rootView.findViewById(R.id.tvEventDate)).setText(this.date);
        ((TextView) this.rootView.findViewById(R.id.tvEventType)).setText(this.eventTypeLabel);
        ((TextView) this.rootView.findViewById(R.id.tvEventVenue)).setText(this.venue);
        ((TextView) this.rootView.findViewById(R.id.tvEventNature)).setText(this.nature);
        // These views are looked up only so the block below can hide them.
        final TextView textView2 = (TextView) this.rootView.findViewById(R.id.tv_title);
        final TextView textView3 = (TextView) this.rootView.findViewById(R.id.tv_content);
        final View viewById = this.rootView.findViewById(R.id.fl_content);
        final TextView textView4 = (TextView) this.rootView.findViewById(R.id.tv_date);
        final TextView textView5 = (TextView) this.rootView.findViewById(R.id.tv_type);
        final View viewById2 = this.rootView.findViewById(R.id.fl_date);
        final TextView textView6 = (TextView) this.rootView.findViewById(R.id.tv_venue);
        final TextView textView7 = (TextView) this.rootView.findViewById(R.id.tv_nature);
        final View viewById3 = this.rootView.findViewById(R.id.fl_venue);
        final TextView textView8 = (TextView) this.rootView.findViewById(R.id.tv_association);
        final TextView textView9 = (TextView) this.rootView.findViewById(R.id.tv_startTime);
        final View viewById4 = this.rootView.findViewById(R.id.fl_association);
        final TextView textView10 = (TextView) this.rootView.findViewById(R.id.tv_endTime);
        final TextView textView11 = (TextView) this.rootView.findViewById(R.id.tv_email);
        final View viewById5 = this.rootView.findViewById(R.id.fl_startTime);
        final TextView textView12 = (TextView) this.rootView.findViewById(R.id.tv_contactNo);
        final TextView textView13 = (TextView) this.rootView.findViewById(R.id.tv_website);
        final View viewById6 = this.rootView.findViewById(R.id.fl_endTime);

        // All eighteen are set to GONE, so none of them takes space in the layout.
        textView2.setVisibility(View.GONE);
        textView3.setVisibility(View.GONE);
        viewById.setVisibility(View.GONE);
        textView4.setVisibility(View.GONE);
        textView5.setVisibility(View.GONE);
        viewById2.setVisibility(View.GONE);
        textView6.setVisibility(View.GONE);
        textView7.setVisibility(View.GONE);
        viewById3.setVisibility(View.GONE);
        textView8.setVisibility(View.GONE);
        textView9.setVisibility(View.GONE);
        viewById4.setVisibility(View.GONE);
        textView10.setVisibility(View.GONE);
        textView11.setVisibility(View.GONE);
        viewById5.setVisibility(View.GONE);
        textView12.setVisibility(View.GONE);
        textView13.setVisibility(View.GONE);
        viewById6.setVisibility(View.GONE);
        return this.rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        // For a menu item with this id, the fragment leaves by popping the activity's back stack;
        // the event still goes on to the superclass.
        if (menuItem.getItemId() == 16908332) {
            this.getActivity().getSupportFragmentManager().popBackStack();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onResume() {
        // The host must be a MainActivity, or the cast fails; entry 9 is checked again each time
        // this fragment resumes.
        super.onResume();
        ((MainActivity) this.getActivity()).checkMenuItem(9);
    }
}
