/*
 * Shows the ZenroDex subject screen for one student and fetches the subject list from the school's
 * server. onCreate resolves the account, student and school records from the arguments and local
 * stores. onCreateView inflates the layout and wires four views to one shared click listener.
 * onResume calls loadSubjects, so the request is sent again each time the screen returns to the
 * front. loadSubjects builds an eClassRequest JSON body, encrypts it with the app's AES key and
 * queues it, and the success and error callbacks both receive this fragment.
 */
package app.zenrodex;

import app.student.AttachmentCallback;
import app.student.SchoolInfo;
import app.student.StudentInfo;
import app.student.Item;

import app.groupmessage.MultiActionClickListener;

import app.database.AccountStore;
import app.database.StudentInfoDao;
import app.database.UserCustFlagDao;

import app.api.ApiClient;

import app.callback.SuccessListener;

import app.network.RetryPolicy;

import app.request.JsonRequest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;

import app.base.BaseActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenroDexSubjectFragment extends Fragment {

    public MyApplication app;

    public AccountStore accountRepository;

    public StudentInfoDao studentRepository;

    public ArrayList subjects = new ArrayList();
    public int accountId;
    public int studentId;

    public View rootView;
    public View view1;
    public View view2;
    public View view3;
    public View view4;
    public Button button1;
    public Button button2;

    public Item accountInfo;

    public StudentInfo studentInfo;

    public SchoolInfo sessionInfo;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected is called for the toolbar's home button.
        setHasOptionsMenu(true);

        app = (MyApplication) getActivity().getApplicationContext();
        accountRepository = new AccountStore(app);
        studentRepository = new StudentInfoDao(app);
        new UserCustFlagDao(app);

        Bundle bundle = this.getArguments();
        // Both IDs come from the arguments bundle, which must be set; a missing key reads as 0.
        accountId = bundle.getInt("AppAccountID");
        studentId = bundle.getInt("AppStudentID");

        accountInfo = accountRepository.getAccount(accountId);
        studentInfo = studentRepository.findByStudentId(studentId);
        // The school record is found through the account's code, and its url later forms the
        // request address, so the account lookup must succeed before loadSubjects can run.
        sessionInfo = accountRepository.getSchoolInfo(accountInfo.code);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_zenrodex_subject, container, false);

        view1 = rootView.findViewById(R.id.view1);
        view2 = rootView.findViewById(R.id.view2);
        view3 = rootView.findViewById(R.id.view3);
        button1 = rootView.findViewById(R.id.button1);
        view4 = rootView.findViewById(R.id.view4);
        button2 = rootView.findViewById(R.id.button2);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.mystd_forum));
        C1_2.z((BaseActivity)getActivity(), toolbar, R.drawable.ic_arrow_back_white_24px, true);

        // All four controls share one listener; view1 and view2 are only looked up.
        view3.setOnClickListener(this.clickListener);
        button1.setOnClickListener(this.clickListener);
        view4.setOnClickListener(this.clickListener);
        button2.setOnClickListener(this.clickListener);
        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The drawer opens, but the item is still passed on to the default handling instead of
        // being reported as consumed.
        if (item.getItemId() == android.R.id.home) {
            ((MainActivity)getActivity()).openDrawer();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A field initializer runs when the fragment is constructed, so the listener exists before
     * onCreateView attaches it.
     */
    public final MultiActionClickListener clickListener = new MultiActionClickListener(6, this);

    public final void loadSubjects() {
        // The session ID is per account, so the request is tied to the account from the arguments.
        final String sessionId = MyApplication.getSessionId(app, this.accountId);

        final ApiClient apiClient = new ApiClient(app.getAesKey(), 10);

        final int targetUserId = studentInfo.userId;

        // The finished body looks like
        // {"eClassRequest":{"RequestMethod":"GetZenroDexSubjectList","Request":{"TargetUserID":123},"SessionID":"..."}}.
        // If a put fails, the partly built object is still sent.
        JSONObject root = new JSONObject();
        try {
            JSONObject request = new JSONObject();
            request.put("TargetUserID", targetUserId);

            JSONObject eClassRequest = new JSONObject();
            eClassRequest.put("RequestMethod", "GetZenroDexSubjectList");
            eClassRequest.put("Request", request);
            eClassRequest.put("SessionID", sessionId);

            root.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        root.toString();

        // The same ApiClient is also passed to SuccessListener, so the response is handled with
        // the same key setup that built this request.
        final JSONObject encrypted = apiClient.encryptRequest(root.toString());

        // The path is appended directly, so the school url must end with "/": "X/" becomes
        // "X/eclassappapi/index.php".
        String url = sessionInfo.url + "eclassappapi/index.php";
        final JsonRequest jsonObjectRequest = new JsonRequest(url, encrypted,
                new SuccessListener(this, 11, apiClient),
                new AttachmentCallback(26, this), 0);
        jsonObjectRequest.retryPolicy = new RetryPolicy(5000, 1.0f, 1);
        C1_2.w(app, jsonObjectRequest);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).checkMenuItem(45);
        // Sending the request here, after the views exist, means every return to this screen loads
        // the subject list again.
        loadSubjects();
    }
}
