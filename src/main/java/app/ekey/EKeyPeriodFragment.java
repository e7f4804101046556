/*
 * Shows the stored e-key periods as a horizontal list of rooms above a vertical list of the first
 * room's slots, and asks the server for a fresh period list. onCreate needs the AppStudentID and
 * AppAccountID arguments; it loads the student, the school settings and the database, and builds
 * the request helpers. onCreateView reads the header from the local table and binds both adapters
 * to the periods and periodItems lists. onViewCreated sends an encrypted GetEKeyPeriod request
 * whose callbacks receive this fragment. refreshViews re-reads the database into those same lists,
 * so it may only run after onCreateView has created the views and adapters.
 */
package app.ekey;

import app.student.EkeyRoom;
import app.student.EkeyPeriodSlot;
import app.student.EkeyPeriod;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import app.groupmessage.MixedListAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.TaggedCallback;
import app.payment.DbHelper;
import app.database.AccountStore;
import app.database.AppDatabase;
import app.database.StudentInfoDao;

import app.adapters.SectionAdapter;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiClient;

import app.payment.PaymentRequestBuilder;

import app.util.UrlBuilder;

import java.util.ArrayList;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class EKeyPeriodFragment extends Fragment {
    public int studentId;
    public int accountId;
    public View rootView;
    public MyApplication app;
    public PaymentRequestBuilder jsonHelper;
    public SchoolInfo settings;
    public ApiClient apiClient;
    public StudentInfo student;
    public AccountStore accountStore;
    public AppDatabase ekeyDb;

    /**
     * Holds the slots of the first room and is the same list object the vertical adapter shows, so
     * it must be changed in place and then notified, never reassigned.
     */
    public ArrayList<Object> periodItems;
    /**
     * The same list instance becomes periodAdapter.items in onCreateView, so refreshViews clears
     * and refills it rather than replacing it.
     */
    public ArrayList<EkeyRoom> periods;
    public SectionAdapter periodAdapter;
    public MixedListAdapter itemAdapter;
    public RecyclerView horizontalList, verticalList;
    public RelativeLayout dataLayout, emptyLayout;
    public TextView roomText, locationText;

    /**
     * Static, it takes the fragment explicitly. It reloads the periods from the database into the
     * shared lists and then notifies both adapters. With no periods it shows the empty layout.
     * Otherwise it sets the header to the first room's name and location and lists that room's
     * slots.
     */
    public static void refreshViews(EKeyPeriodFragment frag) {
        frag.periods.clear();
        frag.periods.addAll(frag.ekeyDb.listEkeyPeriods());
        frag.periodItems.clear();
        if (frag.periods.size() == 0) {
            frag.dataLayout.setVisibility(View.GONE);
            frag.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            frag.periodItems.addAll(frag.periods.get(0).slots);
            EkeyRoom room = frag.periods.get(0);
            frag.roomText.setText(room.roomName);
            frag.locationText.setText(room.location);
            frag.dataLayout.setVisibility(View.VISIBLE);
            frag.emptyLayout.setVisibility(View.GONE);
        }
        frag.periodAdapter.notifyDataSetChanged();
        frag.itemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // The arguments are read without a null check, so this fragment must be created with a
        // bundle holding both ids.
        studentId = bundle.getInt("AppStudentID");
        accountId = bundle.getInt("AppAccountID");

        this.setHasOptionsMenu(true);
        ekeyDb = new AppDatabase(getActivity(), 1);
        app = (MyApplication) getActivity().getApplicationContext();
        accountStore = new AccountStore(app);
        StudentInfoDao studentDao = new StudentInfoDao(app);
        jsonHelper = new PaymentRequestBuilder(25);
        student = studentDao.findByStudentId(studentId);

        // The account's code picks the school settings whose url is the base of the request sent
        // in onViewCreated.
        String schoolCode = accountStore.getAccount(accountId).code;
        settings = accountStore.getSchoolInfo(schoolCode);
        apiClient = new ApiClient(app.getAesKey(), 10);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ekey_period, container, false);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.Toolbar);
        horizontalList = (RecyclerView) rootView.findViewById(R.id.list);
        dataLayout = (RelativeLayout) rootView.findViewById(R.id.dataLayout);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.emptyLayout);
        verticalList = (RecyclerView) rootView.findViewById(R.id.items);
        roomText = (TextView) rootView.findViewById(R.id.room);
        locationText = (TextView) rootView.findViewById(R.id.location);

        // Read the room and location of the first stored period.
        ekeyDb.openDatabase(ekeyDb.dbKey);
        SQLiteDatabase db = ekeyDb.database;
        EkeyRoom room = null;
        // LIMIT 1 means the loop body runs at most once, so room is the first row by Room,
        // PeriodType, PeriodStart, PeriodEnd, DateType and StartDate.
        Cursor cursor = db.rawQuery("SELECT * FROM ekey_period ORDER BY Room ASC, PeriodType ASC, PeriodStart ASC, PeriodEnd ASC, DateType ASC, StartDate ASC LIMIT 1",
                (String[]) null);
        if (cursor.moveToFirst()) {
            do {
                String roomName = C1_2.n(cursor, "Room");
                String locationName = C1_2.n(cursor, "Location");
                room = new EkeyRoom(roomName, locationName);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The database is released once the cursor is closed, before any view work continues.
        AppDatabase.releaseEkeyDb();

        // With no stored period the header texts are cleared instead of left at their layout
        // defaults.
        if (room == null) {
            roomText.setText("");
            locationText.setText("");
        } else {
            roomText.setText(room.roomName);
            locationText.setText(room.location);
        }

        // Initialize the Toolbar.
        toolbar.setTitle((CharSequence) this.getString(R.string.ekey_period));

        // The host activity must be an AppCompatActivity, or this cast throws.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        periodItems = new ArrayList<>();
        // This assignment creates the list that refreshViews later mutates in place.
        periods = ekeyDb.listEkeyPeriods();
        for (EkeyRoom period : periods) {
            String roomName = period.roomName;
            for (EkeyPeriodSlot slot : (ArrayList<EkeyPeriodSlot>) period.slots) {
                String slotName = slot.periodStart;
                for (EkeyPeriod entry : (ArrayList<EkeyPeriod>) slot.dates) {
                    String entryName = entry.startDate;
                    String key = MyApplication.encryptionKey;
                }
            }
        }
        String key = MyApplication.encryptionKey;
        SectionAdapter adapter = new SectionAdapter(2);
        // Position 0 marks the first room as selected, which matches the vertical list built below
        // from periods.get(0).
        adapter.position = 0;
        adapter.items = periods;
        periodAdapter = adapter;
        // The adapter gets a reference to this fragment.
        adapter.host = this;
        horizontalList.setHasFixedSize(true);
        horizontalList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        horizontalList.setAdapter(periodAdapter);

        verticalList.setHasFixedSize(true);
        verticalList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // With periods present only emptyLayout is set here, so dataLayout keeps whatever
        // visibility the layout file gives it.
        if (periods.size() == 0) {
            dataLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            periodItems.addAll(periods.get(0).slots);
            emptyLayout.setVisibility(View.GONE);
        }
        // The adapter is created after periodItems is filled and keeps the same list, so
        // refreshViews' changes reach it.
        itemAdapter = new MixedListAdapter(2);
        itemAdapter.items = periodItems;
        verticalList.setAdapter(itemAdapter);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection.
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's Up arrow pops the back stack, returning to the previous fragment.
                getFragmentManager().popBackStack();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The session id for this account goes into the request envelope.
        String sessionId = MyApplication.getSessionId(getActivity().getApplicationContext(), this.accountId);

        // Retrieve ekey period list
        JSONObject json = C1_2.q(jsonHelper);
        // The request body has the form eClassRequest {RequestMethod: GetEKeyPeriod, Request:
        // {UserID}, SessionID}, added to the base object built from jsonHelper.
        try {
            JSONObject studentRequest = new JSONObject();
            studentRequest.put("UserID", student.userId);

            JSONObject eClassRequest = new JSONObject();
            eClassRequest.put("RequestMethod", "GetEKeyPeriod");
            eClassRequest.put("Request", studentRequest);
            eClassRequest.put("SessionID", sessionId);

            json.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        json.toString();
        String key = MyApplication.encryptionKey;
        // The whole JSON text is encrypted with the application's AES key, and the result is what
        // gets posted.
        JSONObject formData = apiClient.encryptRequest(json.toString());
        String url = UrlBuilder.concat(new StringBuilder(), settings.url, "eclassappapi/index.php");
        // On success TaggedCallback(23, this) is called and on failure DbHelper(20, this); both
        // are handed this fragment.
        com.android.volley.toolbox.JsonObjectRequest eKeyPeriodRequest = new com.android.volley.toolbox.JsonObjectRequest(url, formData, new TaggedCallback(23, this), new DbHelper(20, this));

        // Volley's policy gives a 20000 ms timeout and one retry with multiplier 1.0, so the retry
        // waits 20000 + 20000 × 1.0 = 40000 ms.
        eKeyPeriodRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0F));
        C1_2.w(app, eKeyPeriodRequest);

    }
}
