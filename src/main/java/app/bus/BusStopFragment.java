/*
 * Everything the fragment holds comes from a few sources. onCreate loads the student and school
 * from the local stores and builds stopRequester with this fragment as its listener. onCreateView
 * builds the form in code and routes each control's click through a BusRouteActionListener kind.
 * The two pickers answer in onActivityResult. Stop data comes back through the EtaListener
 * methods. searchResults, filled by showBusList, is what a request-1 index points into. busInfos,
 * filled by showStopList, is what a request-2 index points into, so each list must be in place
 * before its picker answers. saveBusSelection writes the final choice.
 */
package app.bus;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.core.MultiTaskHandler;
import app.database.AccountStore;
import app.database.AppDatabase;
import app.database.StudentInfoDao;
import app.student.BusRoute;
import app.student.BusStopInfo;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import com.ralravik.eclassstudent.R;

import java.util.ArrayList;

/**
 * Picks the bus stop shown in one slot (busSlot 1 or 2) of the bus ETA card: a route number is
 * searched among the stored routes, a direction chosen from the route list, then a stop from the
 * stops the school server gives for it (GetBusRouteStop). Confirm saves the choice for the slot;
 * prefStore is told on cancel and on confirm.
 */
public class BusStopFragment extends DialogFragment implements EtaListener {
    /**
     * A value of 2 writes the "Two" preference keys; any other value writes the "One" keys.
     */
    public int busSlot;
    public EtaRefreshable prefStore;
    public String companyCode;
    public String routeNumber;
    public String serviceType;
    public String direction;
    public String directionLabel;
    public String stopId;
    public String stopName;
    /**
     * showStopList reads this to decide whether to open the stop list itself once stops arrive;
     * showRouteList clears it.
     */
    public boolean busSelected;
    /**
     * Replaced as a whole by showBusList, so a direction index from request 1 always refers to the
     * latest search.
     */
    public ArrayList searchResults;
    /**
     * Stays null from a direction change until showStopList runs; while it is null, a stop pick
     * (request 2) is ignored.
     */
    public ArrayList busInfos;
    public ArrayList routeList;
    public ArrayAdapter routeAdapter;
    /** The route numbers found by the search (routeAdapter). */
    public ListView listView;
    public AppDatabase companyDialog;
    public MultiTaskHandler stopRequester;
    public StudentInfo studentInfo;
    public SchoolInfo schoolInfo;
    public EditText routeInput;
    public Button searchButton;
    public TextView stopSelector;
    public TextView stopLabel;
    public Button confirmButton;
    public ProgressBar loadingBar;

    /**
     * onCreate calls this only while searchResults is null, so lists that are already in place are
     * kept.
     */
    public final void init() {
        this.searchResults = new ArrayList();
        this.routeList = new ArrayList();
        this.busInfos = null;
        this.busSelected = false;
    }

    /**
     * Saves a slot's stop and its last three ETAs ("One" or "Two" keys), which the ETA card reads.
     */
    public static void saveBusSelection(BusStopFragment fragment, String[] etas, String company, String stopId, String route, String stopName,
            String direction, String directionLabel) {
        // For example, busSlot 2 gives keys such as "busRouteTwo" and "lastStopEtaTwo_3"; busSlot
        // 1 or 0 gives "busRouteOne".
        String slot = fragment.busSlot == 2 ? "Two" : "One";
        // etas needs at least three entries, or the index reads throw. serviceType is read from
        // the fragment, not from a parameter. Mode 0 is private. apply() writes in the background.
        fragment.requireContext().getSharedPreferences("MyPrefsFile", 0).edit()
                .putString("busCompany" + slot, company)
                .putString("busStopId" + slot, stopId)
                .putString("busRoute" + slot, route)
                .putString("busStopName" + slot, stopName)
                .putString("selectDirectionBus" + slot, directionLabel)
                .putString("selectBusDirection" + slot, direction)
                .putString("selectedBusServiceType" + slot, fragment.serviceType)
                .putString("lastStopEta" + slot, etas[0])
                .putString("lastStopEta" + slot + "_2", etas[1])
                .putString("lastStopEta" + slot + "_3", etas[2])
                .apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.searchResults == null) {
            init();
        }
        // The arguments must carry AppStudentID and AppAccountID. The school is found through the
        // account's code, not through the account id.
        Bundle args = getArguments();
        StudentInfoDao studentDao = new StudentInfoDao(requireContext());
        this.studentInfo = studentDao.findByStudentId(args.getInt("AppStudentID"));
        AccountStore accountStore = new AccountStore(requireContext());
        this.schoolInfo = accountStore.getSchoolInfo(accountStore.getAccount(args.getInt("AppAccountID")).code);
        this.companyDialog = new AppDatabase(requireContext(), 0);
        // Passing this as the listener makes stop replies arrive at showStopList and showRouteList
        // below.
        this.stopRequester = new MultiTaskHandler(requireContext(), this, 28, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        this.routeInput = new EditText(getContext());
        this.routeInput.setHint(R.string.route);
        this.searchButton = new Button(getContext());
        this.searchButton.setText(R.string.label_Search);
        // The kind picks the action: 5 search, 2 the direction selector, 3 the stop label, 1
        // confirm, 0 cancel.
        this.searchButton.setOnClickListener(new BusRouteActionListener(this, 5));
        this.stopSelector = new TextView(getContext());
        // The selector, the stop label and confirm all start disabled. Of these, only the stop
        // label is enabled here, by showStopList.
        this.stopSelector.setEnabled(false);
        this.stopSelector.setOnClickListener(new BusRouteActionListener(this, 2));
        this.stopLabel = new TextView(getContext());
        this.stopLabel.setEnabled(false);
        this.stopLabel.setOnClickListener(new BusRouteActionListener(this, 3));
        this.loadingBar = new ProgressBar(getContext());
        this.loadingBar.setVisibility(View.GONE);
        this.confirmButton = new Button(getContext());
        this.confirmButton.setText(R.string.Msg_Ok);
        this.confirmButton.setEnabled(false);
        this.confirmButton.setOnClickListener(new BusRouteActionListener(this, 1));
        Button cancelButton = new Button(getContext());
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(new BusRouteActionListener(this, 0));
        // The adapter wraps routeList itself, so the list view shows whatever is put into
        // routeList once the adapter is notified.
        this.routeAdapter = new ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, this.routeList);
        this.listView = new ListView(getContext());
        this.listView.setAdapter(this.routeAdapter);
        layout.addView(this.routeInput);
        layout.addView(this.searchButton);
        layout.addView(this.listView);
        layout.addView(this.stopSelector);
        layout.addView(this.stopLabel);
        layout.addView(this.loadingBar);
        layout.addView(this.confirmButton);
        layout.addView(cancelButton);
        return layout;
    }

    /**
     * Request code 1: a direction chosen from the route list (its stops are fetched); 2: a stop
     * chosen from the stop list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a choice returns no data and changes nothing.
        if (data == null || data.getExtras() == null) {
            return;
        }
        Bundle extras = data.getExtras();
        // The default of -1 fails both bounds checks below, so a result without an index is
        // ignored.
        int index = extras.getInt("SelectBusInfo", -1);
        // Both the request code and the result code must match, 1 and 1 for a direction; a stale
        // or mismatched index is dropped.
        if (requestCode == 1 && resultCode == 1 && index >= 0 && index < this.searchResults.size()) {
            BusRoute route = (BusRoute) this.searchResults.get(index);
            // The lowercase company is kept for saving, but the stop request below sends
            // route.company unchanged.
            this.companyCode = route.company.toLowerCase();
            this.routeNumber = route.routeNumber;
            this.direction = route.getDirection();
            this.serviceType = Integer.toString(route.serviceType);
            this.directionLabel = extras.getString("selectDirectionBus");
            this.stopSelector.setText(extras.getString("selectBusString"));
            // A new direction invalidates the old stop. Stop, label and busInfos are cleared so
            // that a stop of the previous direction can't be confirmed or picked.
            this.stopId = null;
            this.stopName = null;
            this.stopLabel.setText("");
            this.busInfos = null;
            this.loadingBar.setVisibility(View.VISIBLE);
            this.stopRequester.requestBusRouteStops(route.company, route.routeNumber, this.direction, this.serviceType, this.studentInfo, this.schoolInfo);
        } else if (requestCode == 2 && resultCode == 2 && this.busInfos != null && index >= 0 && index < this.busInfos.size()) {
            BusStopInfo stop = (BusStopInfo) this.busInfos.get(index);
            this.stopId = stop.stopId;
            // Only the exact language tag "zh_TW" selects the Chinese stop name; every other tag
            // gets the English one.
            this.stopName = app.sticker.StickerUtils.currentLanguageTag().equals("zh_TW") ? stop.nameZh : stop.nameEn;
            this.stopLabel.setText(this.stopName);
        }
    }

    /**
     * A failed stop request answers here with no routes: loading stops and the stop list stays
     * closed.
     */
    @Override
    public void showRouteList(ArrayList routes) {
        // On failure only the spinner and the pending-open flag are reset; busInfos stays null, so
        // stop picks remain ignored.
        this.loadingBar.setVisibility(View.GONE);
        this.busSelected = false;
    }

    /**
     * The stops of the chosen direction arrived; when the stop list was asked for while they
     * were loading, it opens now.
     */
    @Override
    public void showStopList(ArrayList stops) {
        // Storing the stops before enabling the label means a click on it can never find busInfos
        // empty.
        this.busInfos = stops;
        this.loadingBar.setVisibility(View.GONE);
        this.stopLabel.setEnabled(true);
        if (this.busSelected) {
            // performClick runs the stop label's own listener (kind 3) again, opening the list the
            // user asked for while loading.
            this.stopLabel.performClick();
        }
    }

    @Override
    public void showBusList(ArrayList buses) {
        // Clearing first keeps indexes aligned with this search only, so no results from an
        // earlier search are left behind.
        this.searchResults.clear();
        this.searchResults.addAll(buses);
    }

    @Override
    public void showEtaError(int sequence) {
        // An ETA failure only ends loading; the fields chosen so far stay as they were.
        this.loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void showEtas(String[] times, String route, String direction, String stopId, int index) {
        // The ETA values are not used here; this callback only hides the spinner.
        this.loadingBar.setVisibility(View.GONE);
    }
}
