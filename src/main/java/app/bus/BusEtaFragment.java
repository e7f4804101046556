/*
 * Shows a dialog card with the next three arrival times for up to two saved bus stops, reading
 * every route, stop and time from the "MyPrefsFile" shared preferences rather than from fields.
 * onCreate marks both slots as loading and turns on autoRefresh. onCreateView binds the views,
 * creates the Handler and the MultiTaskHandler requester and draws the stored state once. onResume
 * then calls fetchEtas, which starts an EtaRefreshTask loop the first time. updateEtaViews reads
 * only preferences and the two loading flags, so new times appear only after they are stored and
 * it runs again.
 */
package app.bus;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import app.core.MultiTaskHandler;
import app.dispatch.CallbackHandler;
import app.listeners.TaggedCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BusEtaFragment extends DialogFragment {
    public int studentId;
    public int accountId;
    public TextView firstEta1;
    public TextView firstEta2;
    public TextView firstEta3;
    public TextView firstStopName;
    public TextView firstDirection;
    public TextView secondEta1;
    public TextView secondEta2;
    public TextView secondEta3;
    public TextView secondStopName;
    public TextView secondDirection;
    public TextView firstRouteLabel;
    public TextView secondRouteLabel;
    public TextView firstNoEta;
    public TextView secondNoEta;
    public Button routeButton;
    public CallbackHandler routeAdapter;
    /**
     * 0 means no stop picker is open; BusEtaOptionClickListener sets it to 1 when it opens a
     * picker and opens no other picker while it is not 0.
     */
    public int dialogState;
    public BusStopFragment busRouteDialog;
    public View rootView;
    public Handler handler;
    /**
     * Created at the end of onCreateView; fetchEtas and EtaRefreshTask skip fetching while it is
     * null.
     */
    public MultiTaskHandler etaRequester;
    /**
     * While TRUE, updateEtaViews shows that slot's three progress bars in place of its times;
     * these are Boolean objects unboxed in updateEtaViews, so they must not be null once views are
     * drawn.
     */
    public Boolean firstLoading;
    public Boolean secondLoading;
    public ProgressBar firstProgress1;
    public ProgressBar firstProgress2;
    public ProgressBar firstProgress3;
    public ProgressBar secondProgress1;
    public ProgressBar secondProgress2;
    public ProgressBar secondProgress3;
    /**
     * True only until the first EtaRefreshTask run; fetchEtas uses it to decide between starting
     * the repeating task and fetching once directly.
     */
    public boolean autoRefresh;
    public MyApplication app;

    /**
     * Sets the state a new card starts in (Home calls it right after construction): no picker
     * open and both slots loading.
     */
    public final void init() {
        this.dialogState = 0;
        this.firstLoading = Boolean.TRUE;
        this.secondLoading = Boolean.TRUE;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(1);
        return dialog;
    }

    /**
     * Maps a stored company code to a display name: exactly "kmb" gives one string resource, and
     * any other value, including an empty one, gives the other; when the fragment has no context
     * the literal fallbacks "KMB" or "CTB" are used, because requireContext would throw.
     */
    public final String companyName(String str) {
        String str2;
        if (str.equals("kmb")) {
            if (getContext() != null) {
                str2 = requireContext().getString(2131951826);
            } else {
                str2 = "KMB";
            }
        } else if (getContext() != null) {
            str2 = requireContext().getString(2131951825);
        } else {
            str2 = "CTB";
        }
        return str2;
    }

    /**
     * Redraws both slots from preferences, and the company key picks the case for each slot. An
     * empty key means nothing is saved, so the bars hide and the three times read "--:--"; a saved
     * slot that is still loading shows the bars and hides the times; a saved and loaded slot hides
     * the bars and formats the times. Texts are written only when slot one has a route or slot two
     * has a stop name, so an unsaved slot keeps its layout text.
     */
    public final void updateEtaViews() {
        String string = this.app.getSharedPreferences("MyPrefsFile", 0).getString("busCompanyOne", "");
        String string2 = this.app.getSharedPreferences("MyPrefsFile", 0).getString("lastStopEtaOne", "");
        String string3 = this.app.getSharedPreferences("MyPrefsFile", 0).getString("lastStopEtaOne_2", "");
        String string4 = this.app.getSharedPreferences("MyPrefsFile", 0).getString("lastStopEtaOne_3", "");
        if (string.length() > 0) {
            if (this.firstLoading) {
                firstProgress1.setVisibility(View.VISIBLE);
                firstProgress2.setVisibility(View.VISIBLE);
                firstProgress3.setVisibility(View.VISIBLE);
                this.firstEta1.setVisibility(View.GONE);
                this.firstEta2.setVisibility(View.GONE);
                this.firstEta3.setVisibility(View.GONE);
            } else {
                firstProgress1.setVisibility(View.GONE);
                firstProgress2.setVisibility(View.GONE);
                firstProgress3.setVisibility(View.GONE);
                // A stored "null" counts as missing; the first time then reads "--:--", and later
                // times read "--:--" when they are also empty or "null", otherwise HH:mm.
                if (string2.length() == 0 || string2.equals("null")) {
                    this.firstNoEta.setVisibility(View.VISIBLE);
                    this.firstEta1.setVisibility(View.VISIBLE);
                    this.firstEta2.setVisibility(View.VISIBLE);
                    this.firstEta3.setVisibility(View.VISIBLE);
                    if (string3.length() == 0 || string3.equals("null")) {
                        string3 = "--:--";
                    } else {
                        string3 = formatTime(string3);
                    }
                    if (string4.length() == 0 || string4.equals("null")) {
                        string4 = "--:--";
                    } else {
                        string4 = formatTime(string4);
                    }
                    string2 = "--:--";
                } else {
                    this.firstNoEta.setVisibility(View.GONE);
                    string2 = formatTime(string2);
                    string3 = formatTime(string3);
                    string4 = formatTime(string4);
                    this.firstEta1.setVisibility(View.VISIBLE);
                    this.firstEta2.setVisibility(View.VISIBLE);
                    this.firstEta3.setVisibility(View.VISIBLE);
                }
            }
        } else {
            this.firstNoEta.setVisibility(View.GONE);
            firstProgress1.setVisibility(View.GONE);
            firstProgress2.setVisibility(View.GONE);
            firstProgress3.setVisibility(View.GONE);
            this.firstEta1.setVisibility(View.VISIBLE);
            this.firstEta2.setVisibility(View.VISIBLE);
            this.firstEta3.setVisibility(View.VISIBLE);
            string2 = "--:--";
            string3 = "--:--";
            string4 = "--:--";
        }
        String string5 = this.app.getSharedPreferences("MyPrefsFile", 0).getString("busRouteOne", "");
        String string6 = this.app.getSharedPreferences("MyPrefsFile", 0).getString("selectDirectionBusOne", "");
        String string7 = this.app.getSharedPreferences("MyPrefsFile", 0).getString("busStopNameOne", "");
        String companyName = companyName(string);
        // Route label, e.g. code "kmb" with route "1A" gives the kmb resource string, a space and
        // "1A".
        String str2 = companyName + " " + string5;
        String string8 = this.app.getSharedPreferences("MyPrefsFile", 0).getString("busCompanyTwo", "");
        String string9 = this.app.getSharedPreferences("MyPrefsFile", 0).getString("lastStopEtaTwo", "");
        String string10 = this.app.getSharedPreferences("MyPrefsFile", 0).getString("lastStopEtaTwo_2", "");
        String string11 = this.app.getSharedPreferences("MyPrefsFile", 0).getString("lastStopEtaTwo_3", "");
        // Same three cases as slot one, keyed on the second company value.
        if (string8.length() > 0) {
            if (this.secondLoading) {
                secondProgress1.setVisibility(View.VISIBLE);
                secondProgress2.setVisibility(View.VISIBLE);
                secondProgress3.setVisibility(View.VISIBLE);
                this.secondEta1.setVisibility(View.GONE);
                this.secondEta2.setVisibility(View.GONE);
                this.secondEta3.setVisibility(View.GONE);
            } else {
                secondProgress1.setVisibility(View.GONE);
                secondProgress2.setVisibility(View.GONE);
                secondProgress3.setVisibility(View.GONE);
                if (string9.length() == 0 || string9.equals("null")) {
                    this.secondNoEta.setVisibility(View.VISIBLE);
                    this.secondEta1.setVisibility(View.VISIBLE);
                    this.secondEta2.setVisibility(View.VISIBLE);
                    this.secondEta3.setVisibility(View.VISIBLE);
                    if (string10.length() == 0 || string10.equals("null")) {
                        string10 = "--:--";
                    } else {
                        string10 = formatTime(string10);
                    }
                    if (string11.length() == 0 || string11.equals("null")) {
                        string11 = "--:--";
                    } else {
                        string11 = formatTime(string11);
                    }
                    string9 = "--:--";
                } else {
                    this.secondNoEta.setVisibility(View.GONE);
                    string9 = formatTime(string9);
                    string10 = formatTime(string10);
                    string11 = formatTime(string11);
                    this.secondEta1.setVisibility(View.VISIBLE);
                    this.secondEta2.setVisibility(View.VISIBLE);
                    this.secondEta3.setVisibility(View.VISIBLE);
                }
            }
        } else {
            this.secondNoEta.setVisibility(View.GONE);
            secondProgress1.setVisibility(View.GONE);
            secondProgress2.setVisibility(View.GONE);
            secondProgress3.setVisibility(View.GONE);
            this.secondEta1.setVisibility(View.VISIBLE);
            this.secondEta2.setVisibility(View.VISIBLE);
            this.secondEta3.setVisibility(View.VISIBLE);
            string11 = "--:--";
            string10 = "--:--";
            string9 = "--:--";
        }
        if (!(string5 == null || string5.isEmpty())) {
            this.firstEta1.setText(string2);
            this.firstEta2.setText(string3);
            this.firstEta3.setText(string4);
            this.firstRouteLabel.setText(str2);
            this.firstStopName.setText(string7);
            this.firstDirection.setText(string6);
            this.firstDirection.setVisibility(View.VISIBLE);
        }
        String string12 = this.app.getSharedPreferences("MyPrefsFile", 0).getString("busRouteTwo", "");
        String string13 = this.app.getSharedPreferences("MyPrefsFile", 0).getString("selectDirectionBusTwo", "");
        String string14 = this.app.getSharedPreferences("MyPrefsFile", 0).getString("busStopNameTwo", "");
        String str4 = companyName(string8) + " " + string12;
        // Slot two is gated on its stop name, while slot one is gated on its route.
        if (!(string14 == null || string14.isEmpty())) {
            this.secondEta1.setText(string9);
            this.secondEta2.setText(string10);
            this.secondEta3.setText(string11);
            this.secondRouteLabel.setText(str4);
            this.secondStopName.setText(string14);
            this.secondDirection.setText(string13);
            this.secondDirection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses an ISO-8601 timestamp with a zone offset, such as "...T14:05:00+08:00", and returns
     * only hours and minutes in the device's default time zone. That value reads "14:05" on a
     * device set to +08:00 and "06:05" on one set to UTC. Empty text, "null" or any text not
     * matching the pattern throws ParseException inside, and the method then returns "--:--", so
     * callers get no null.
     */
    public static String formatTime(String etaString) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
        try {
            Date parsedDate = inputFormat.parse(etaString);
            if (parsedDate != null) {
                return outputFormat.format(parsedDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "--:--";
    }

    /**
     * Requests times for both slots, each with its company, route, stop id and service type, and
     * skips a slot with no saved route. On the first call after onCreate it posts an
     * EtaRefreshTask, which fetches and then repeats every minute with the values read here. Later
     * calls, such as each onResume, fetch once directly. Slot numbers 1 and 2 tell the two
     * requests apart.
     */
    public final void fetchEtas() {
        String string = this.app.getSharedPreferences("MyPrefsFile", 0).getString("busCompanyOne", "");
        String string2 = this.app.getSharedPreferences("MyPrefsFile", 0).getString("busRouteOne", "");
        String string3 = this.app.getSharedPreferences("MyPrefsFile", 0).getString("busStopIdOne", "");
        String string4 = this.app.getSharedPreferences("MyPrefsFile", 0).getString("selectedBusServiceTypeOne", "");
        String string5 = this.app.getSharedPreferences("MyPrefsFile", 0).getString("busRouteTwo", "");
        String string6 = this.app.getSharedPreferences("MyPrefsFile", 0).getString("busCompanyTwo", "");
        String string7 = this.app.getSharedPreferences("MyPrefsFile", 0).getString("busStopIdTwo", "");
        String string8 = this.app.getSharedPreferences("MyPrefsFile", 0).getString("selectedBusServiceTypeTwo", "");
        if (this.autoRefresh) {
            EtaRefreshTask etaRefreshTask = new EtaRefreshTask(this, string2, string, string3, string4, string5, string6, string7, string8);
            this.handler.post(etaRefreshTask);
        } else {
            if (!(this.etaRequester == null || string2.isEmpty())) {
                this.etaRequester.fetchEtaRecords(string, string2, string3, string4, 1);
            }
            if (!(this.etaRequester == null || string5.isEmpty())) {
                this.etaRequester.fetchEtaRecords(string6, string5, string7, string8, 2);
            }
        }
    }

    /**
     * Resets the picker state and both loading flags and enables autoRefresh, so the next
     * fetchEtas starts the refresh loop. Student and account ids come from the arguments, stay 0
     * when none are set, and are forwarded to the stop picker. The cast needs an attached activity
     * whose application object is a MyApplication.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.app = (MyApplication) getActivity().getApplicationContext();
        this.dialogState = 0;
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.studentId = arguments.getInt("AppStudentID");
            this.accountId = arguments.getInt("AppAccountID");
        }
        Boolean valueOf = Boolean.TRUE;
        this.firstLoading = valueOf;
        this.secondLoading = valueOf;
        this.app = (MyApplication) getActivity().getApplicationContext();
        this.autoRefresh = true;
    }

    /**
     * Binds every view before the first updateEtaViews, since that method touches all of them;
     * with both loading flags still TRUE, a slot with a saved company shows its progress bars.
     * busroutebtn2 opens the slot-one picker, busroutebtn3 the slot-two picker, and busroutebtn
     * closes the card. The Handler and etaRequester are created here, before onResume calls
     * fetchEtas, which needs both.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.activity_bus_eta_fragment, viewGroup, false);
        this.routeButton = rootView.findViewById(R.id.busroutebtn2);
        this.firstEta1 = rootView.findViewById(R.id.eta_1_run);
        this.firstEta2 = rootView.findViewById(R.id.eta_3_run);
        this.firstEta3 = rootView.findViewById(R.id.eta_2_run);
        this.firstStopName = rootView.findViewById(R.id.last_stop);
        this.firstDirection = rootView.findViewById(R.id.directionType);
        this.firstRouteLabel = rootView.findViewById(R.id.busroute);
        this.firstNoEta = rootView.findViewById(R.id.txt_eta_one_no);
        this.secondNoEta = rootView.findViewById(R.id.txt_eta_two_no);
        this.firstDirection.setVisibility(View.GONE);
        firstProgress1 = rootView.findViewById(R.id.progress_eta_one_one);
        firstProgress2 = rootView.findViewById(R.id.progress_eta_one_two);
        firstProgress3 = rootView.findViewById(R.id.progress_eta_one_three);
        secondProgress1 = rootView.findViewById(R.id.progress_eta_two_one);
        secondProgress2 = rootView.findViewById(R.id.progress_eta_two_two);
        secondProgress3 = rootView.findViewById(R.id.progress_eta_two_three);
        this.secondEta1 = rootView.findViewById(R.id.eta_1_run2);
        this.secondEta2 = rootView.findViewById(R.id.eta_3_run2);
        this.secondEta3 = rootView.findViewById(R.id.eta_2_run2);
        this.secondStopName = rootView.findViewById(R.id.last_stop2);
        this.secondDirection = rootView.findViewById(R.id.directionType2);
        this.secondRouteLabel = rootView.findViewById(R.id.busroute2);
        this.secondDirection.setVisibility(View.GONE);
        // Created on the main thread, so the EtaRefreshTask runs it receives execute there and may
        // touch views.
        this.handler = new Handler();
        updateEtaViews();
        this.routeButton.setOnClickListener(new BusEtaOptionClickListener(this, 0));
        Button button = rootView.findViewById(R.id.busroutebtn3);
        button.setOnClickListener(new BusEtaOptionClickListener(this, 1));
        Button button3 = rootView.findViewById(R.id.busroutebtn);
        button3.setOnClickListener(new BusEtaOptionClickListener(this, 2));
        this.etaRequester = new MultiTaskHandler(getContext(), new TaggedCallback(6, this), 28, false);
        return this.rootView;
    }

    /**
     * Fetches on every return to the foreground; only the first call starts the repeating task,
     * because EtaRefreshTask clears autoRefresh.
     */
    @Override
    public final void onResume() {
        super.onResume();
        fetchEtas();
    }

}
