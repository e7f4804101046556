/*
 * Shows a student's daily health-declaration history and opens the form for a new entry. onCreate
 * must run first: it reads the account and student ids from the arguments, then loads the student,
 * school settings, session token, locally stored records and enabled health modules. onCreateView
 * builds the list, with a profile header, around a DeclarationAdapter that shares the records
 * list. onResume starts one network load, handing this fragment to its response listeners, and
 * hides the submit menu item when a record already carries today's date. onRecordsLoaded then
 * rebuilds the headers and re-enables the rows.
 */
package app.torsatro;

import app.student.DeclarationRecord;
import app.student.HealthCodeItem;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import app.adapter.ItemClickListener;
import app.api.ApiClient;
import app.database.AccountStore;
import app.database.AppDatabase;
import app.database.StudentDatabase;
import app.database.StudentInfoDao;
import app.dispatch.CallbackHandler;
import app.dispatch2.ApiResponseParser;
import app.dispatch2.TaggedHandler;
import app.handlers.FragmentHolder;
import app.payment.PaymentRequestBuilder;
import app.sticker.StickerUtils;
import app.util.UrlBuilder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.bumptech.glide.Glide;
import com.google.android.gms.internal.measurement.C1_2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthDeclarationFragment extends Fragment {

    public View footerView;
    public MenuItem submitMenuItem;
    public MyApplication app;
    public ApiClient helper;
    public PaymentRequestBuilder apiClient;
    public ApiResponseParser pagingHelper;
    public AccountStore userStore;
    public StudentInfoDao studentStore;
    public StudentDatabase recordStore;
    public DeclarationAdapter adapter;
    public PullToRefreshListView listView;
    public ArrayList<DeclarationRecord> records;
    public StudentInfo student;
    public SchoolInfo settings;
    public Calendar calendar;
    /**
     * The three module flags are set in onCreate and read by the adapter for every row;
     * requestSent stops onResume from fetching again, headerAdded stops the form from opening on
     * its own more than once, and submittedToday hides the submit item.
     */
    public Boolean hasHealthCode, hasBodyTemperature, hasRapidTest, headerAdded = false, requestSent = false, submittedToday = false;
    public String token, resultMessage;
    public View profileView, resultHeaderView, rootView;
    public TextView headerText;
    public int accountId, studentId, index;

    // Rebuilds the list headers once the records have been loaded
    public static void onRecordsLoaded(HealthDeclarationFragment fragment) {
        // The form opens on its own only when the submit item is showing, the result message is an
        // empty string rather than null, and it has not opened before.
        if (fragment.submitMenuItem.isVisible()) {
            String message = fragment.resultMessage;
            if (message != null && message.equals("") && !fragment.headerAdded) {
                fragment.openTemperatureForm();
                fragment.headerAdded = true;
            }
        }
        // Both headers are removed first so repeated loads never stack duplicates; removing a
        // header that is not present has no effect.
        fragment.listView.getRefreshableView().removeHeaderView(fragment.profileView);
        fragment.listView.getRefreshableView().removeHeaderView(fragment.resultHeaderView);
        String result = fragment.resultMessage;
        // A non-empty result adds the result header, which unlike the profile header is
        // selectable; a null or empty result leaves only the profile.
        if (result != null) {
            if (!result.equals("")) {
                fragment.headerText.setText(fragment.app.getString(2131951750) + " [ " + fragment.student.getName() + " ] "
                        + fragment.app.getString(2131951751) + " " + fragment.resultMessage);
                fragment.listView.getRefreshableView().addHeaderView(fragment.profileView, null, false);
                fragment.listView.getRefreshableView().addHeaderView(fragment.resultHeaderView);
            } else {
                fragment.listView.getRefreshableView().addHeaderView(fragment.profileView, null, false);
            }
        } else {
            fragment.listView.getRefreshableView().addHeaderView(fragment.profileView, null, false);
        }
        // Rows become tappable only now, and then the pull-to-refresh spinner stops.
        fragment.adapter.source = true;
        fragment.listView.onRefreshComplete();
    }

    public final void fetchRecords() {
        // Set before the request leaves, so later resumes do not start another load.
        requestSent = true;
        int studentId = student.appStudentId;

        // The endpoint is the school's base URL followed by the API path.
        String URL = UrlBuilder.join(new StringBuilder(), settings.url, "eclassappapi/index.php");
        JSONObject requestParameters = new JSONObject();

        try {
            String token = this.token;
            // If building the parameters fails, the empty object created above is sent instead.
            requestParameters = PaymentRequestBuilder.buildRequest(studentId, token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParameters.toString();
        // The JSON text goes through helper, which is built from the application's AES key, before
        // it is posted.
        JSONObject paymentRequest = helper.encryptRequest(requestParameters.toString());

        com.android.volley.Request apiRequest = new com.android.volley.toolbox.JsonObjectRequest(
URL, paymentRequest,
                new FragmentHolder(9, this),
                new CallbackHandler(10, this));
        // A 20000 ms timeout and one retry, with a backoff multiplier of 1.0, so the retry waits
        // just as long.
        apiRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0f));

        // Handed to app.service; results come back through the two listeners created with this
        // fragment.
        app.service.add(apiRequest);

    }


    public final void updateFooter() {
        // Expects the list to hold one footer already. The empty-state footer is added as the
        // second only when records is empty and is removed once records exist, so repeated calls
        // never add it twice.
        if (this.records.isEmpty() && this.listView.getRefreshableView().getFooterViewsCount() == 1) {
            this.listView.getRefreshableView().addFooterView(footerView, null, false);
        } else if (!this.records.isEmpty() && this.listView.getRefreshableView().getFooterViewsCount() == 2) {
            this.listView.getRefreshableView().removeFooterView(footerView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setHasOptionsMenu(true);

        Bundle intent = getArguments();
        // Without arguments, both ids stay 0.
        if (intent != null) {
            accountId = intent.getInt("AppAccountID");
            studentId = intent.getInt("AppStudentID");
        }
        app = (MyApplication) getActivity().getApplicationContext();
        helper = new ApiClient(app.getAesKey(), 10);
        userStore = new AccountStore(app);
        studentStore = new StudentInfoDao(app);
        recordStore = new StudentDatabase(app, 0);
        apiClient = new PaymentRequestBuilder(25);
        pagingHelper = new ApiResponseParser(25);
        student = studentStore.findByStudentId(studentId);
        // student must be found. A null result throws at student.schoolCode.
        settings = userStore.getSchoolInfo(student.schoolCode);
        token = MyApplication.getSessionId(getActivity().getApplicationContext(), accountId);
        FragmentManager fragmentMgr = getActivity().getSupportFragmentManager();
        records = new ArrayList<>();
        // Records start from local storage, so the list has content before the network load
        // finishes.
        records.addAll(recordStore.getTemperatureRecords(studentId));
        footerView = getActivity().getLayoutInflater().inflate(2131558551, null);
        calendar = Calendar.getInstance();

        // Which health modules are enabled for this student
        AppDatabase moduleDb = new AppDatabase(app, 3);
        ArrayList<HealthCodeItem> modules = moduleDb.listModuleAccess(this.studentId);

        // The flags start false; a module turns one on only with recordStatus 1 and an exact name
        // match, and other names are ignored.
        this.hasHealthCode = false;
        this.hasBodyTemperature = false;
        this.hasRapidTest = false;

        for (HealthCodeItem module : modules) {
            String moduleName = module.moduleName;
            if (module.recordStatus == 1) {
                if (moduleName.equals("MacauHealthCode")) {
                    this.hasHealthCode = true;
                }
                if (moduleName.equals("RapidAntigenTests")) {
                    this.hasRapidTest = true;
                }
                if (moduleName.equals("bodyTemperature")) {
                    hasBodyTemperature = true;
                }
            }
        }
        // Reset on each creation so the form can open on its own again.
        headerAdded = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(2131689473, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstance) {
        rootView = inflater.inflate(2131558572, viewGroup, false);
        Toolbar toolbar = rootView.findViewById(2131363493);
        // The title depends on the module flags, which onCreate has already set.
        if (this.hasHealthCode || this.hasRapidTest) {
            toolbar.setTitle(2131952088);
        } else {
            toolbar.setTitle(2131952087);
        }
        C1_2.z((androidx.appcompat.app.AppCompatActivity) getActivity(), toolbar, 2131231235, true);

        this.listView = rootView.findViewById(2131362722);
        // The adapter keeps this same records instance, so changes to records show after
        // notifyDataSetChanged.
        this.adapter = new DeclarationAdapter(this, records);
        this.resultHeaderView = getActivity().getLayoutInflater().inflate(2131558558, null);
        this.headerText = this.resultHeaderView.findViewById(2131363520);
        this.profileView = getActivity().getLayoutInflater().inflate(2131558701, null);
        ImageView studentPhoto = this.profileView.findViewById(2131362635);
        TextView studentNameText = this.profileView.findViewById(2131363809);
        TextView studentClassText = this.profileView.findViewById(2131363808);
        studentNameText.setText(this.student.getName());
        studentClassText.setText(this.student.getClassName());

        // Display student photo
        String baseUrl = this.settings.url;
        String studentPhoto2 = baseUrl + this.student.officialPhotoPath;

        if (!studentPhoto2.isEmpty()) {
            // The photo is not cached on disk, so each view creation fetches it again; the
            // placeholder shows until it loads.
            Glide.with((MyApplication) getActivity().getApplicationContext())
                    .load(studentPhoto2)
                    .placeholder(2131231523)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .centerCrop()
                    .into(studentPhoto);
        }
        // onRecordsLoaded later removes and re-adds this same header.
        this.listView.getRefreshableView().addHeaderView(this.profileView, null, false);
        this.listView.setAdapter(this.adapter);

        this.listView.setPullLabel(getString(2131952696));
        this.listView.setRefreshingLabel(getString(2131952724));
        this.listView.setReleaseLabel(getString(2131952729));
        // Pull-to-refresh and row taps go to listeners that receive this fragment.
        this.listView.setOnRefreshListener(new TaggedHandler(11, this));
        this.listView.setOnItemClickListener(new ItemClickListener(3, this));
        // Checked at once so that an empty local history shows the footer before any load.
        updateFooter();
        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ((MainActivity) getActivity()).openDrawer();
                return true;

            // The submit item opens the form by hand.
            case 2131362889:
                openTemperatureForm();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Navigate to TemperatureRecordFragment
     */
    public final void openTemperatureForm() {

        Fragment form = new TemperatureRecordFragment();
        Bundle args = new Bundle();
        args.putInt("AppAccountID", accountId);
        args.putInt("AppStudentID", studentId);
        form.setArguments(args);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(2131362362, form, "NewApplyTemperatureFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }


    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The first menu item is kept as the submit item, which onResume and onRecordsLoaded read
        // later; it is hidden if a record for today exists.
        this.submitMenuItem = menu.getItem(0);
        if (this.submittedToday) {
            this.submitMenuItem.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the drawer entry that matches the enabled modules; health code takes precedence
        // over rapid test.
        if (hasHealthCode) {
            ((MainActivity) getActivity()).checkMenuItem(19);
        } else if (hasRapidTest) {
            ((MainActivity) getActivity()).checkMenuItem(20);
        } else {
            ((MainActivity) getActivity()).checkMenuItem(18);
        }
        // Only the first resume loads, with rows disabled and the spinner showing until
        // onRecordsLoaded.
        if (!this.requestSent) {
            adapter.source = false;
            this.listView.setRefreshing(true);
            fetchRecords();
        }
        this.submittedToday = false;
        this.calendar = Calendar.getInstance();
        // Today's date is built from the YEAR, MONTH and DAY_OF_MONTH fields and compared as a
        // string with each record's date, so both must use the same format; the loop stops at the
        // first match.
        String formattedDate = StickerUtils.formatDate(this.calendar.get(1), this.calendar.get(2), this.calendar.get(5));
        Iterator it = this.records.iterator();

        while (it.hasNext()) {
            if (formattedDate.equals(((DeclarationRecord) it.next()).date)) {
                this.submittedToday = true;
                break;
            }
        }
        // On the first resume the menu may not be prepared yet; onPrepareOptionsMenu then applies
        // submittedToday itself.
        if (submitMenuItem != null) {
            this.submitMenuItem.setVisible(!this.submittedToday);
        }
    }
}
