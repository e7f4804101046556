/*
 * Shows a student's medical caring records in a pull-to-refresh list with two tabs. Tab 0 lists
 * what getTodayValriVo returns, and tab 1 lists rows whose RecordDate falls in a start-to-end
 * range. onCreate sets up the data stores, looks up the student and sets a default range of the
 * last seven days. onCreateView builds the tabs, takes over any range ValriVoDateRangeFragment
 * left in the pending fields, and fills the list through loadRecords. records is the shared list
 * that loadRecords refills and updateFooterVisibility reads, and the add button opens
 * ValriVoDateRangeFragment on the back stack with the range now shown.
 */
package app.valrivo;

import androidx.core.content.ContextCompat;
import app.student.ValriVoRecord;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import app.adapter.MenuActionExpandListener;
import app.adapter.ItemClickListener;
import app.adapter.MultiTypeListAdapter;
import app.adapter.ActionFocusListener;

import app.api.ApiClient;

import app.database.AccountStore;
import app.database.DatabaseManager;
import app.database.StudentDatabase;
import app.database.StudentInfoDao;

import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import app.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.payment.DbHelper;

import app.network.RequestQueueHolder;

import app.handlers.FragmentHolder;


import app.payment.PaymentRequestBuilder;

public class ValriVoListFragment extends Fragment implements
    OnClickListener{
    public MyApplication app;

    /**
     * accountId and studentId come from the arguments and stay 0 when there are none. selectedTab
     * is 0 for the default list and 1 for the date range, the value loadRecords switches on.
     */
    public int accountId, studentId, selectedTab;    
    public StudentDatabase valriVoDao;
    /**
     * The size of the getTodayValriVo list, taken once in onCreate. onCreateView shows it on the
     * tab, or hides the count view when it is 0.
     */
    public int recordCount;

    public View rootView, footerView;

    public StudentInfoDao studentDao;
    public AccountStore profileDao;

    public StudentInfo student;
    public String studentName;
    public PullToRefreshListView listView;
    public MultiTypeListAdapter adapter;
    public ArrayList records;
    public SearchView searchView;
    public MenuItem searchItem;
    public SchoolInfo studentProfile;

    public Button absentTab;
    public RelativeLayout allTab, dateRangeLayout;
    public TextView allCountView, allLabelView, startDateView, endDateView;
    public ImageView addButton;
    
    /**
     * The range that tab 1 queries, as "yyyy-MM-dd" strings. These sort in date order as text only
     * while every part is zero-padded, which the RecordDate comparison in loadRecords relies on.
     */
    public String startDateString, endDateString;
    /**
     * ValriVoDateRangeFragment fills these before it goes back. An empty start means no
     * range has been picked.
     */
    public String pendingStartDate="", pendingEndDate="";

    public PaymentRequestBuilder buffer;
    public ApiClient thumbnailCache;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        
        final Bundle bundle = getArguments();
        selectedTab = 0;
        
        if (bundle != null) {
            accountId = bundle.getInt("AppAccountID");
            studentId = bundle.getInt("AppStudentID");
        }

        buffer = new PaymentRequestBuilder(25);
        app = (MyApplication) getActivity().getApplicationContext();

        thumbnailCache = new ApiClient(app.getAesKey(), 10);
        profileDao = new AccountStore(app);
        studentDao = new StudentInfoDao(app);
        valriVoDao = new StudentDatabase(app, 3);
        RequestQueueHolder.getInstance(getActivity()
            .getApplicationContext()).getRequestQueue().start();

        footerView = getActivity().getLayoutInflater().inflate(
            R.layout.fragment_schoolinfo_footer, null);

        // A student row must exist for studentId, because its schoolCode is read straight away to
        // load the school profile.
        student = studentDao.findByStudentId(studentId);
        studentProfile = profileDao.getSchoolInfo(student.schoolCode);
        studentName = MyApplication.getSessionId(
            getActivity().getApplicationContext(), accountId);

        records = new ArrayList();
        
        //Calculate past 7 days' date
        Date currentDate = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.getDefault()
        );
        endDateString = formatter.format(currentDate);


        Calendar c = Calendar.getInstance();
        c.setTime(currentDate);
        // Calendar.add carries a negative day count into the month and year, so a today early in
        // January gives a start in the previous December. Because the query includes both ends,
        // the default range covers eight calendar days.
        c.add(Calendar.DAY_OF_YEAR, -7);
        startDateString = formatter.format(c.getTime());


        recordCount = 0;
        recordCount = valriVoDao.getTodayValriVo(studentId).size();
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_valrivo, container, false);
        allTab = (RelativeLayout) rootView.findViewById(R.id.todaylayout);
        allCountView = (TextView) rootView.findViewById(R.id.todaycount);
        allLabelView = (TextView) rootView.findViewById(R.id.todaylabel);
        absentTab = (Button) rootView.findViewById(R.id.datelayout);
        dateRangeLayout = (RelativeLayout)
            rootView.findViewById(R.id.daterangelayout);
        startDateView = (TextView) rootView.findViewById(R.id.startDate);
        endDateView = (TextView) rootView.findViewById(R.id.endDate);
        addButton = (ImageView) rootView.findViewById(R.id.addButton);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.valrivo_title);
        C1_2.z(
            (BaseActivity)getActivity(),
            toolbar, R.drawable.hamburger,
            true
        );

        if (recordCount != 0)
            allCountView.setText(String.valueOf(recordCount));
        else {
            allCountView.setVisibility(View.INVISIBLE);
        }

        allTab.setOnClickListener(this);
        absentTab.setOnClickListener(this);
        addButton.setOnClickListener(this);

        // The adapter gets a copy of records. Later loads therefore reach it only through its
        // items and allItems lists, which loadRecords refills.
        adapter = new MultiTypeListAdapter(
            ValriVoListFragment.this, new ArrayList(records));

        // A non-empty pendingStartDate means the date range screen sent a range back through
        // Submit or Cancel, and that range replaces the one set in onCreate before the list loads.
        // The pending fields are not cleared here, so the same range applies each time the view is
        // built again.
        if(!pendingStartDate.equals("")){
            startDateString=pendingStartDate;
            endDateString=pendingEndDate;
        }
        updateTabStyles();
        // loadRecords runs before listView is assigned, which works because it touches only the
        // adapter, records, the data store and the tab views. updateFooterVisibility needs
        // listView, so it has to wait until after setAdapter.
        loadRecords(selectedTab);

        listView = (PullToRefreshListView)
            rootView.findViewById(R.id.pull_refresh_list);
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_schoolinfo_header, null);
        listView.getRefreshableView().addHeaderView(headerView, null, false);
        listView.setAdapter(adapter);
        listView.setPullLabel(getString(R.string.pull_label));
        listView.setRefreshingLabel(getString(R.string.pull_refreshing_label));
        listView.setReleaseLabel(getString(R.string.pull_release_label));
        listView.setOnRefreshListener(new FragmentHolder(25, this));
        listView.setOnItemClickListener(new ItemClickListener(8, this));
        
        updateFooterVisibility();

        return rootView;
    }
    
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_schoolinfo, menu);
        
        searchItem = menu.findItem(R.id.menuSearch);

        // The action view is replaced with custom_search_view, so the SearchView is found inside
        // that layout by R.id.searchView.
        searchItem.setActionView(R.layout.custom_search_view);
        RelativeLayout searchLayout = (RelativeLayout) searchItem.getActionView();
        searchView = (SearchView) searchLayout
            .findViewById(R.id.searchView);
        searchView.setBackgroundResource(R.drawable.searchfield_bg);

        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);

        //Modify the default SearchView
        TextView searchEditText = (SearchView.SearchAutoComplete) searchView
            .findViewById(R.id.search_src_text);
        
        if (MyApplication.allowedSources.contains("TW")) {
            ImageView searchCloseIcon = (ImageView) searchView
                .findViewById(R.id.searchClose);
            searchCloseIcon.setColorFilter(
                ContextCompat.getColor(app, R.color.tw_secondary_color),
                PorterDuff.Mode.SRC_IN);
            searchEditText.setHintTextColor(
                app.getResources().getColor(R.color.tw_main_color));
            searchEditText.setTextColor(
                app.getResources().getColor(R.color.tw_main_color));
            searchView.setBackgroundResource(R.drawable.tw_searchfield_bg);
        } else {
            searchView.
                setBackgroundResource(R.drawable.searchfield_bg);
            searchEditText.setHintTextColor(
                app.getResources().getColor(R.color.grey, null));
            searchEditText.setTextColor(
                app.getResources().getColor(R.color.grey, null));
        }
        searchEditText.setHint(getString(R.string.student_search_hint));
        
        searchView.setOnQueryTextListener(new DbHelper(3, this));
        searchView.setOnQueryTextFocusChangeListener(
            new ActionFocusListener(8, this));
        searchItem.setOnActionExpandListener(new MenuActionExpandListener(6, this));
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ((MainActivity) getActivity()).openDrawer();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).checkMenuItem(39);
    }

    public final void updateFooterVisibility() {
        // A footer count of 1 is treated as footerView absent and 2 as present. footerView is
        // added only when records is empty and the count is 1, and removed only when records has
        // rows and the count is 2, so repeated calls never add it twice. Any other count leaves
        // the footers unchanged.
        int currentCount = listView.getRefreshableView().getFooterViewsCount();
        
        if (records.isEmpty()&&
            currentCount==1) {
            listView.getRefreshableView().addFooterView(footerView, null, false);
        } else if (!records.isEmpty() && currentCount==2) {
            listView.getRefreshableView().removeFooterView(footerView);
        }
    }

    @Override
    public final void onClick(View v) {
        int id=v.getId();      
        if (id == R.id.todaylayout) {
            selectedTab = 0;
            updateTabStyles();
            
            loadRecords(selectedTab);
            updateFooterVisibility();
        } else if (id == R.id.datelayout) {
            selectedTab = 1;
            updateTabStyles();
            
            loadRecords(selectedTab);
            updateFooterVisibility();
        } else if (id == R.id.addButton) {
            // The picker replaces this fragment in content_view and goes on the back stack.
            // Leaving it returns here, and onCreateView runs again to read the pending range.
            FragmentManager backStack = getActivity().getSupportFragmentManager();
            Fragment newFrag = new ValriVoDateRangeFragment();

            Bundle bundle = new Bundle();
            // The range handed over is the text of the date labels, which loadRecords sets for tab
            // 1. The picker splits that text on '-' and needs three numbers.
            bundle.putString(
                "StartDateString",
                startDateView.getText().toString());
            bundle.putString(
                "EndDateString",
                endDateView.getText().toString());
            bundle.putInt("CURRENT", selectedTab);
            newFrag.setArguments(bundle);

            FragmentTransaction transaction =
                backStack.beginTransaction();
            // fragment open transition
            transaction.setTransition(4097);
            transaction.replace(R.id.content_view, newFrag, null);
            transaction.addToBackStack(null);
            transaction.commit();
        }
        
        // Every click that reaches this listener, the add button included, also closes and
        // unfocuses the search view and collapses its menu item.
        searchView.onActionViewCollapsed();
        searchView.clearFocus();
        searchItem.collapseActionView();
    }

    public final void loadRecords(int position) {
        records.clear();
        adapter.notifyDataSetChanged();

        switch (position) {
            case 0:
                dateRangeLayout.setVisibility(View.GONE);
                records.addAll(valriVoDao.getTodayValriVo(studentId));
                break;
            case 1: 
                dateRangeLayout.setVisibility(View.VISIBLE);
                startDateView.setText(startDateString);
                endDateView.setText(endDateString);

                // The database is opened with the store's aesKey and kept in valriVoDao.database
                // for the raw query. The cursor is closed before the database, because it reads
                // rows from it.
                valriVoDao.database = DatabaseManager.getInstance()
                    .openDatabase(valriVoDao.aesKey);
                ArrayList<ValriVoRecord> rangeRecords = new ArrayList<>();
                // studentId is an int joined into the SQL text, while both dates are bound as
                // arguments. RecordDate is compared as text with both ends inclusive and sorted
                // newest first, so for a range from the 1st to the 7th of a month a record dated
                // the 7th is included and one dated the 8th is not.
                Cursor cursor = valriVoDao.database.rawQuery(
                    "Select * from medical_caring WHERE AppStudentID=" + studentId
                        + " AND RecordDate >= ? AND RecordDate <= ? ORDER BY RecordDate DESC",
                    new String[] {String.valueOf(startDateString), String.valueOf(endDateString)});
                // moveToFirst returns false on an empty result, which skips the loop and leaves
                // tab 1 empty, so the empty-list footer appears.
                if (cursor.moveToFirst()) {
                    do {
                        // Columns are read by name, so their order in the table does not matter.
                        // The last argument is the fragment's studentId, not a column value.
                        rangeRecords.add(new ValriVoRecord(
                            cursor.getInt(cursor.getColumnIndex("AppValriVoID")),
                            cursor.getInt(cursor.getColumnIndex("RecordID")),
                            cursor.getString(cursor.getColumnIndex("RecordDate")),
                            cursor.getString(cursor.getColumnIndex("RecordTime")),
                            cursor.getString(cursor.getColumnIndex("StatusName")),
                            cursor.getString(cursor.getColumnIndex("Charactor")),
                            cursor.getString(cursor.getColumnIndex("Color")),
                            cursor.getString(cursor.getColumnIndex("BehaviourOne")),
                            cursor.getString(cursor.getColumnIndex("BehaviourTwo")),
                            cursor.getString(cursor.getColumnIndex("MealSection")),
                            cursor.getString(cursor.getColumnIndex("Duration")),
                            cursor.getString(cursor.getColumnIndex("url")),
                            studentId));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                DatabaseManager.getInstance().closeDatabase();
                records.addAll(rangeRecords);
                break;
        }        
      
        // adapter.items is refilled from records so the adapter shows the rows just loaded, and
        // allItems too, the list the search filters (emptying the search box shows it again).
        adapter.items.clear();
        adapter.items.addAll(records);
        adapter.allItems.clear();
        adapter.allItems.addAll(records);
        adapter.notifyDataSetChanged();
    }

    /**
     * selectedColor is a colour resource id passed to setBackgroundResource. On tab 0 the allTab
     * row and its label take tab_background and tab_text while the date button takes the highlight
     * colour, and tab 1 swaps them. dateRangeLayout visibility is set here as well as in
     * loadRecords.
     */
    public final void updateTabStyles() {
        int selectedColor;
        if (MyApplication.allowedSources.contains("TW")) {
            selectedColor = R.color.tw_main_color;
        } else {
            selectedColor = R.color.colorPrimary;
        }
        
        if (selectedTab == 0) {
            allTab.setBackgroundResource(R.color.tab_background);
            allLabelView.setBackgroundResource(R.color.tab_background);
            allLabelView.setTextColor(
                getResources().getColor(R.color.tab_text));
         
            absentTab.setBackgroundResource(selectedColor);
            absentTab.setTextColor(getResources().getColor(
                R.color.tab_selected_text));
                
            dateRangeLayout.setVisibility(View.GONE);
        } else {
            allTab.setBackgroundResource(selectedColor);
            allLabelView.setBackgroundResource(selectedColor);
            allLabelView.setTextColor(getResources().getColor(R.color.tab_selected_text));

            dateRangeLayout.setVisibility(View.VISIBLE);

            absentTab.setBackgroundResource(R.color.tab_background);
            absentTab.setTextColor(
                getResources().getColor(R.color.tab_text));
        }
    }
}
