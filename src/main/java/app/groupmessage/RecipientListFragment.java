/*
 * Requests the current user's targetable messaging users from the school server and shows them in
 * a list grouped by relation type. onCreate resolves the user and school from the argument ids and
 * builds a GroupMessageApi presenter that points back at this fragment. onCreateView attaches a
 * DownloadAdapter that shares the items list. onViewCreated sends the encrypted request, with
 * success and error handlers built around the presenter. groupRecipients refills that shared list
 * in place, and picking a row finishes the activity with RESULT_OK.
 */
package app.groupmessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.material.appbar.AppBarLayout;

import app.zenvetia.adapter.DownloadAdapter;
import app.api.ApiClient;
import app.database.AccountStore;
import app.database.AppDatabase;
import app.dispatch.CallbackHandler;
import app.errors.ErrorListener;
import app.common.EdgeToEdge;
import app.student.BilingualItem;
import app.student.SchoolInfo;
import app.student.UserInfo;
import app.network.RequestQueueHolder;
import app.ui.MultiTypeHolder;
import app.util.UrlBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RecipientListFragment extends Fragment implements PositionCallback {
    /**
     * Snapshot copy of items taken after each regrouping; unlike items, it is not the adapter's
     * list.
     */
    public ArrayList displayedItems;
    public DownloadAdapter adapter;
    public GroupMessageApi presenter;
    /**
     * The same instance is handed to the adapter in onCreateView, so it must be mutated in place,
     * never reassigned.
     */
    public ArrayList items;
    /**
     * Read from the arguments; stays 0 when no arguments are supplied.
     */
    public int userInfoId;
    public UserInfo userInfo;
    public SchoolInfo serverConfig;
    public int accountId;
    public MyApplication app;
    public AppDatabase dbHelper;
    public AccountStore userStore;

    // Rebuilds the list as each key followed by the recipients filed under it.
    public final void groupRecipients(ArrayList recipientList) {
        // result aliases items, so clearing first keeps old rows from surviving the rebuild.
        this.items.clear();
        ArrayList result = this.items;
        ArrayList groupedList = new ArrayList();
        // Group order follows HashMap iteration, not input order; within a group, input order is
        // kept. For example, A(parent), B(teacher), C(parent) yields a parent key followed by A
        // and C, and a teacher key followed by B, with the two groups in either order.
        HashMap groupedMap = new HashMap();
        Iterator it = recipientList.iterator();
        while (it.hasNext()) {
            BilingualItem recipient = (BilingualItem) it.next();
            String key = recipient.relationType;
            // A null relationType is accepted as a HashMap key and then becomes a null header
            // entry.
            if (groupedMap.containsKey(key)) {
                ((ArrayList) groupedMap.get(key)).add(recipient);
            } else {
                ArrayList group = new ArrayList();
                group.add(recipient);
                groupedMap.put(key, group);
            }
        }
        for (String groupKey : (Set<String>) groupedMap.keySet()) {
            // Each key String is inserted as a header row ahead of its BilingualItem rows, so the
            // list mixes two element types.
            groupedList.add(groupKey);
            Iterator<BilingualItem> iter = ((ArrayList<BilingualItem>) groupedMap.get(groupKey)).iterator();
            while (iter.hasNext()) {
                groupedList.add(iter.next());
            }
        }
        result.addAll(groupedList);
        // Requires onCreateView to have run first; before that adapter is null.
        this.adapter.notifyDataSetChanged();
        this.displayedItems = new ArrayList(this.items);
    }

    @Override
    public final void onPositionSelected(int position) {
        // The position is not read; the result always carries NewCreatedMember set to 0.
        Intent intent = new Intent();
        intent.putExtra("NewCreatedMember", 0);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            this.userInfoId = getArguments().getInt("appUserInfoID");
            this.accountId = getArguments().getInt("appAccountID");
        }
        this.app = (MyApplication) getContext().getApplicationContext();
        this.dbHelper = new AppDatabase(this.app, 2);
        this.userStore = new AccountStore(this.app);
        // userInfo is dereferenced on the next line, so the lookup must find a user for this id.
        this.userInfo = this.dbHelper.findUserById(this.userInfoId);
        this.serverConfig = this.userStore.getSchoolInfo(this.userInfo.schoolCode);
        this.presenter = new GroupMessageApi(this.userInfo, this.app);
        GroupMessageApi groupMessageApi = this.presenter;
        // The presenter keeps back-references to this fragment, both as its recipient list and as
        // its fragment.
        groupMessageApi.recipientList = this;
        groupMessageApi.fragment = this;
        // Created here so that it exists before onCreateView passes it to the adapter.
        this.items = new ArrayList();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.recipient_search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.menuSearchRecipients);
        // The menu item's action view is replaced by a custom layout, and the SearchView is found
        // inside its RelativeLayout root.
        searchItem.setActionView(R.layout.search_view);
        SearchView searchView = (SearchView) ((RelativeLayout) searchItem.getActionView()).findViewById(R.id.search_view);
        searchView.setBackgroundResource(R.drawable.bg_search_view);
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setHint(this.app.getResources().getString(R.string.search));
        searchAutoComplete.setHintTextColor(this.app.getResources().getColor(R.color.backgroundTransparent));
        searchAutoComplete.setTextColor(this.app.getResources().getColor(R.color.backgroundTransparent));
        searchAutoComplete.setCursorVisible(true);
        // Swaps the cursor drawable through reflection; failures leave the default cursor.
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(searchAutoComplete, Integer.valueOf(R.drawable.white_cursor));
        } catch (Exception e) {
        }
        searchView.setOnQueryTextListener(new CallbackHandler(11, this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recipient, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        AppBarLayout appbar = (AppBarLayout) view.findViewById(R.id.appbar);
        RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        toolbar.setTitle(getString(2131951935));
        ((androidx.appcompat.app.AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        com.bumptech.glide.d_2.A(getActivity(), appbar);
        androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.icon_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(recyclerView, new EdgeToEdge(20));
        recyclerView.setHasFixedSize(true);
        recyclerView.getContext();
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        // The adapter receives the fragment's own items list rather than a copy, which is how
        // groupRecipients' in-place updates reach the screen.
        ArrayList recipients = this.items;
        DownloadAdapter downloadAdapter = new DownloadAdapter(2);
        downloadAdapter.items = recipients;
        this.adapter = downloadAdapter;
        // The adapter's host is this fragment, which implements PositionCallback.
        this.adapter.host = this;
        recyclerView.setAdapter(this.adapter);
        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home goes back; the search item is consumed because its action view does the searching;
        // any other item goes to the superclass.
        if (id != android.R.id.home) {
            if (id != R.id.menuSearchRecipients) {
                return super.onOptionsItemSelected(item);
            }
            return true;
        }
        getActivity().onBackPressed();
        return true;
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The session id is looked up by the account id taken from the arguments.
        String sessionId = MyApplication.getSessionId(this.app, this.accountId);
        GroupMessageApi presenter = this.presenter;
        MyApplication app = this.app;
        UserInfo userInfo = this.userInfo;
        SchoolInfo schoolInfo = this.serverConfig;
        ApiClient apiClient = new ApiClient(app.getAesKey(), 10);
        // Builds {"eClassRequest": {"Request": {"IntranetUserID": ...}, "SessionID": ...,
        // "RequestMethod": "GetTargetableUsersForMessaging"}}; if a put throws, the trace is
        // printed and whatever was built is still sent.
        JSONObject data = new JSONObject();
        try {
            JSONObject body = new JSONObject();
            body.put("IntranetUserID", userInfo.intranetUserId);
            data.put("eClassRequest", new JSONObject().put("Request", body).put("SessionID", sessionId).put("RequestMethod", "GetTargetableUsersForMessaging"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The plaintext JSON is encrypted with the application's AES key; the request body is the
        // returned JSONObject.
        JSONObject data2 = apiClient.encryptRequest(data.toString());
        // Volley's 20000 ms initial timeout with 1 retry and multiplier 1.0 gives at most two
        // attempts: 20 s, then 20000 + 20000 × 1.0 = 40 s.
        com.android.volley.DefaultRetryPolicy retryPolicy = new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0f);
        // The endpoint path is appended to the school's URL; the success handler receives the same
        // ApiClient and the user, and failures go to an ErrorListener wrapping the presenter.
        com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(UrlBuilder.appendPath(new StringBuilder(), schoolInfo.url, "eclassappapi/index.php"), data2, new MultiTypeHolder(7, presenter, apiClient, userInfo, false), new ErrorListener(presenter, 0));
        request.setRetryPolicy(retryPolicy);
        // Requests are queued on the app-wide queue obtained from RequestQueueHolder.
        RequestQueueHolder.getInstance(app).add(request);
    }
}
