/*
 * Hosts a pager of monthly e-key record pages and fetches the records from the school server.
 * onCreate reads the account and student ids, then loads the student and the school settings.
 * onCreateView sets up the toolbar and the pager and moves to page 12. It then takes the page
 * fragment at that position, gives it a request builder and an API client, and sends an encrypted
 * GetEKeyRecord request. The reply goes to a ResponseHandler bound to that page and a new database
 * instance.
 */
package app.ekey;

import app.student.SchoolInfo;
import app.student.StudentInfo;

import app.albumui.ResponseHandler;
import app.calendar.CalendarPagerAdapter;
import errors.ErrorCallback;
import app.database.AccountStore;
import app.database.AppDatabase;
import app.database.StudentInfoDao;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiClient;

import app.payment.PaymentRequestBuilder;

import app.util.UrlBuilder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class EKeyRecordFragment extends Fragment {
    public View rootView;
    public ViewPager pager;
    public int accountId;
    public int studentId;
    public StudentInfo student;
    public SchoolInfo settings;
    public MyApplication app;
    public AccountStore accountStore;
    public CalendarPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids stay 0, and the lookups below run with 0.
        if (getArguments() != null) {
            accountId = getArguments().getInt("AppAccountID");
            studentId = getArguments().getInt("AppStudentID");
        }

        this.setHasOptionsMenu(true);
        app = (MyApplication) getActivity().getApplicationContext();
        accountStore = new AccountStore(app);
        StudentInfoDao studentDao = new StudentInfoDao(app);
        student = studentDao.findByStudentId(studentId);
        // The account's code selects the school settings; their url is the request base used in
        // onCreateView.
        String schoolCode = accountStore.getAccount(accountId).code;
        settings = accountStore.getSchoolInfo(schoolCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ekey_record, container, false);
        pager = rootView.findViewById(R.id.pager);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.Toolbar);

        // Initialize the Toolbar.
        toolbar.setTitle((CharSequence) this.getString(R.string.ekey_record));

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        Calendar today = Calendar.getInstance();
        int currentMonth = today.get(Calendar.MONTH);
        pagerAdapter = new CalendarPagerAdapter(getChildFragmentManager(), 1);
        pager.setAdapter(pagerAdapter);
        // The pager starts at page 12, scrolling there smoothly; the request below targets
        // whichever page is current after this call.
        pager.setCurrentItem(12, true);

        // Retrieve ekey record list
        String sessionId = MyApplication.getSessionId(app, this.accountId);
        String url = UrlBuilder.concat(new StringBuilder(), settings.url, "eclassappapi/index.php");
        // instantiateItem returns the page fragment at the current index, and the cast requires
        // the adapter to supply MonthRecordFragment pages.
        MonthRecordFragment frag = (MonthRecordFragment) pagerAdapter.instantiateItem(pager, pager.getCurrentItem());
        int userId = student.userId;
        // MonthRecordFragment.onCreate assigns these same two fields, so the values set by
        // whichever runs later are the ones it keeps.
        frag.jsonHelper = new PaymentRequestBuilder(25);
        frag.apiClient = new ApiClient(app.getAesKey(), 10);
        // This database instance is handed to the response handler with the page.
        AppDatabase ekeyDb = new AppDatabase(app, 1);
        JSONObject json = C1_2.q(frag.jsonHelper);
        try {
            JSONObject studentRequest = new JSONObject();
            studentRequest.put("UserID", userId);

            JSONObject eClassRequest = new JSONObject();
            eClassRequest.put("RequestMethod", "GetEKeyRecord");
            eClassRequest.put("Request", studentRequest);
            eClassRequest.put("SessionID", sessionId);

            json.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject formData = frag.apiClient.encryptRequest(json.toString());
        // ResponseHandler gets the target page, mode 2 and the database; errors go to
        // ErrorCallback(10).
        com.android.volley.toolbox.JsonObjectRequest eKeyRecordRequest = new com.android.volley.toolbox.JsonObjectRequest(url, formData, new ResponseHandler(frag, 2, ekeyDb), new ErrorCallback(10));
        // 20000 ms timeout and one retry; the retry's timeout grows to 40000 ms with multiplier
        // 1.0.
        eKeyRecordRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0F));
        C1_2.w(app, eKeyRecordRequest);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection.
        switch (item.getItemId()) {
            // After popping the back stack the case falls through, so the superclass result is
            // returned for Up as well.
            case android.R.id.home:
                getFragmentManager().popBackStack();
        }
        return super.onOptionsItemSelected(item);
    }
}
