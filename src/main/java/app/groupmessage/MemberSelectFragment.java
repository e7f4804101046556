/*
 * Lets a user pick a member from three sections of target users read from the local database. In
 * createMode 3 it starts a chat with the picked member and hands the result back to the host
 * activity. onCreate loads the sections, builds MemberSelectAdapter on the same list and map
 * objects, and in createMode 3 posts an encrypted request through Volley with handlers built on
 * presenter. onScrollBottom reloads and narrows the sections and sets submitted so rows appear.
 * submitSelection checks for an existing one-to-one chat before asking presenter to create one,
 * and onPositionSelected ends the activity.
 */
package app.groupmessage;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ListFilter;
import app.database.AccountStore;
import app.database.AppDatabase;
import app.handler.ResponseHandler;
import app.network.RequestQueueHolder;
import app.search.SearchQueryListener;
import app.api.ApiClient;
import app.student.GroupItem;
import app.student.GroupMember;
import app.student.MessageGroup;
import app.student.SchoolInfo;
import app.student.UserInfo;
import app.common.EdgeToEdge;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberSelectFragment extends Fragment implements ScrollCallback, PositionCallback {

    /**
     * createMode 3 enables the staff request and submitSelection, and createMode 0 sets pageLimit
     * to 5; newMemberId holds the member of the submission in flight and is reset to 0 in
     * onCreateView.
     */
    public int appUserInfoId, appAccountId, createMode, newMemberId;

    // data

    public int pageLimit;
    public boolean requestPending; // a member request is in progress
    public boolean submitting; // avoids multi-tapping
    public MyApplication application;
    public AppDatabase dataStore;
    public AccountStore apiHelper;
    public UserInfo user;
    public SchoolInfo config;
    public GroupMessageApi presenter;
    /**
     * These three map objects are cleared and refilled in place and never replaced, so the adapter
     * and sectionsCopy keep seeing current data.
     */
    public LinkedHashMap pendingMap, selectedMap, excludedMap;
    /**
     * sectionsCopy is a shallow copy, so it holds the same three maps and follows their later
     * changes.
     */
    public ArrayList targetUsers, sections, sectionsCopy;

    // views

    public MemberSelectAdapter memberAdapter;
    public ProgressBar progressBar;

    // init

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // retrieve activity parameters

        if(getArguments() != null) {

            appUserInfoId = getArguments().getInt("appUserInfoID");
            appAccountId = getArguments().getInt("appAccountID");
            createMode = getArguments().getInt("createMode");
            getArguments().getInt("appMessageGroupID");
        }

        application = (MyApplication) getContext().getApplicationContext();
        dataStore = new AppDatabase(application, 2);

        apiHelper = new AccountStore(application);

        // set user parameters, based on appUserInfoID

        user = dataStore.findUserById(appUserInfoId);
        // The user for appUserInfoId must be in the database, because its fields are read straight
        // away to look up the school info.
        int userId = user.appUserInfoId;
        config = apiHelper.getSchoolInfo(user.schoolCode);

        presenter = new GroupMessageApi(user, application);
        presenter.attachmentHandler = this;

        // init section data

        sections = new ArrayList();
        pendingMap = new LinkedHashMap<>();
        selectedMap = new LinkedHashMap<>();
        excludedMap = new LinkedHashMap<>();
        targetUsers = new ArrayList();
        new ArrayList();

        // Passed to every listTargetUsers call: 5 when createMode is 0, otherwise 4.
        pageLimit = createMode == 0 ? 5 : 4;
        // Fills the sections before the adapter and the snapshot below copy from them.
        reloadSections();
        sectionsCopy = new ArrayList(sections);

        memberAdapter = new MemberSelectAdapter();
        memberAdapter.filter = new ListFilter(memberAdapter, 6);
        // The adapter shares this list object, not a copy.
        memberAdapter.sectionMaps = sections;
        ArrayList allSections = new ArrayList();
        memberAdapter.allSections = allSections;
        memberAdapter.filteredSections = new ArrayList();
        // Copies rather than the live maps, so onScrollBottom can clear sectionMaps without hiding
        // the headers of sections that have members.
        allSections.add(new LinkedHashMap((Map) sections.get(0)));
        allSections.add(new LinkedHashMap((Map) sections.get(1)));
        allSections.add(new LinkedHashMap((Map) sections.get(2)));
        memberAdapter.fragment = this;
        // No section starts checked.
        memberAdapter.checkStates = new Boolean[]{ false, false, false };

        presenter.recipientList = this;

        // get eclass staff list

        if (createMode == 3) {

            // In createMode 3 the request JSON nests Request, SessionID and RequestMethod under
            // one key, is encrypted as a whole string with the application's AES key, and is
            // posted to the school's api path.
            String sessionId = MyApplication.getSessionId(application, appAccountId);
            ApiClient encryptor = new ApiClient(application.getAesKey(), 10);

            JSONObject parentObj = new JSONObject();
            try {

                JSONObject req = new JSONObject();
                req.put("IntranetUserID", user.intranetUserId);
                req.put("OnlyTeachingStaff", true);

                JSONObject eclassRequest = new JSONObject();
                eclassRequest.put("Request", req);
                eclassRequest.put("SessionID", sessionId);
                eclassRequest.put("RequestMethod", "GetTargetableUsersForMessagingForCreateGroup");

                parentObj.put("eClassRequest", eclassRequest);

            } catch (JSONException e) {
                // A JSONException only prints its stack; the partly built object is still
                // encrypted and sent.
                e.printStackTrace();
            }

            JSONObject encryptedRequest = encryptor.encryptRequest(parentObj.toString());
            String url = config.url + "eclassappapi/index.php";
            ResponseHandler responseHandler = new ResponseHandler(presenter, encryptor, user, config, 5);
            RequestErrorHandler errorHandler = new RequestErrorHandler(presenter);
            com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(url, encryptedRequest, responseHandler, errorHandler);
            // With Volley's DefaultRetryPolicy this means a 20 second timeout, one retry and a
            // backoff multiplier of 1.
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0F));
            RequestQueueHolder.getInstance(application).add(request);

            // requestPending makes onCreateView show the progress bar if the view is built while
            // this request is open.
            requestPending = true;
            memberAdapter.loading = false;
        }
    }

    /**
     * Reloads sections from the database, refreshes the allSections snapshot and ends the
     * loading state. It touches progressBar, so it needs the view to have been created.
     */
    @Override public final void onScrollBottom() {


        reloadSections();

        // The snapshot list is refilled in place because the adapter holds this same object.
        ArrayList allSections = memberAdapter.allSections;
        allSections.clear();
        allSections.add(new LinkedHashMap((Map) sections.get(0)));
        allSections.add(new LinkedHashMap((Map) sections.get(1)));
        allSections.add(new LinkedHashMap((Map) sections.get(2)));

        progressBar.setVisibility(View.GONE);
        requestPending = false;
        memberAdapter.loading = true;

        // when exactly one section has members, check it and keep only checked sections

        int count = 0, sectionIndex = 0;
        // Example: sizes 0, 4 and 0 give count 1 and sectionIndex 1, so checkStates[1] turns true
        // and only section 1 keeps its rows. Sizes 2, 3 and 0 give count 2, every map is cleared,
        // and the list shows only the two non-empty headers.
        for(int a = 0; a < 3; a++) { if(((LinkedHashMap) memberAdapter.allSections.get(a)).size() > 0) { count++; sectionIndex = a; }}
        Boolean[] boo = memberAdapter.checkStates;
        boolean single = false;
        if(count == 1) { boo[sectionIndex] = true; single = true; }

        for(int a = 0; a < 3; a++) {

            if(!single) ((LinkedHashMap) memberAdapter.sectionMaps.get(a)).clear();
            else if(!boo[a]) ((LinkedHashMap) memberAdapter.sectionMaps.get(a)).clear();
        }

        // From here getItemCount counts headers and rows instead of returning 0.
        memberAdapter.submitted = true;

        memberAdapter.notifyDataSetChanged();
    }

    @Override public final void onScrollTop() {

        // Ends the loading state like onScrollBottom but leaves the data and submitted untouched,
        // so a list not yet submitted stays empty.
        progressBar.setVisibility(View.GONE);
        requestPending = false;
        memberAdapter.loading = true;
    }

    @Override public final void onRefresh() {

    }

    /**
     * Only acts in createMode 3. A tap while an earlier submission is still pending changes
     * nothing, so newMemberId stays the member whose chat is being created.
     */
    public final void submitSelection(GroupItem mag) {

        if(createMode == 3) {


            if(submitting) return; // blocked
            submitting = true;
            // Recorded before the lookup so onPositionSelected can return it.
            newMemberId = mag.intranetUserId;

            String sessionId = MyApplication.getSessionId(application, appAccountId);

            // check if a chat with this single member already exists

            ArrayList<Integer> memberIds = new ArrayList<>();

            boolean checkmark = false;

            // Scans the user's groups for one whose only other member has the picked intranet id.
            ArrayList<MessageGroup> mgs = dataStore.listMessageGroups(appUserInfoId, 1);

            for(MessageGroup i : mgs) {

                ArrayList<GroupMember> mems = dataStore.listMembersExcept(i.appMessageGroupId, appUserInfoId);

                if(mems.size() != 1) continue; // only groups with exactly one other member

                GroupMember mem = mems.get(0);

                UserInfo dupli = dataStore.findUserById(mem.appUserInfoId);

                if (dupli.intranetUserId == mag.intranetUserId) { // the chat already exists
                    checkmark = true;
                    break;
                }

            }

            if(checkmark) {

                // Clearing submitting lets the user pick another member after the snackbar.
                submitting = false;
                View view = getView();
                com.google.android.material.snackbar.Snackbar.make(view, view.getResources().getText(R.string.contact_isExist), -1).show();
                return;
            }

            // A one-member list; submitting stays true until onPositionSelected clears it, so taps
            // are ignored in the meantime.
            memberIds.add(mag.intranetUserId);

            presenter.createChatroom(memberIds, sessionId, config);
        }
    }

    @Override public final void onPositionSelected(int magId) {

        submitting = false;

        // Returns both the picked member's id and the id passed to the callback; if the fragment
        // is detached, getActivity is null and no result is set.
        Intent returnIntent = new Intent().putExtra("NewCreatedMemberAppInfoID", newMemberId).putExtra("targetUserID", magId);
        Activity host = getActivity();

        if(host != null) {

            host.setResult(Activity.RESULT_OK, returnIntent);
            host.finish();
        }
    }

    // opts menu **************************************************************************************************
    @Override public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // add menu items
        inflater.inflate(R.menu.search_menu, menu);

        MenuItem item = menu.findItem(R.id.action_search);

        // Replaces the menu item's view with a custom layout holding the SearchView.
        item.setActionView(R.layout.action_bar);

        // get search view
        RelativeLayout actionBar = (RelativeLayout) item.getActionView();
        SearchView searchView = actionBar.findViewById(R.id.searchView);

        // change view background
        searchView.setBackgroundResource(R.drawable.search_field_background);

        SearchView.SearchAutoComplete
                searchAutoComplete = searchView
                .findViewById(R.id.search_src_text);

        searchAutoComplete.setHint(application.getResources().getString(R.string.searchHint));
        searchAutoComplete.setHintTextColor(application.getResources().getColor(R.color.greyBG1));
        searchAutoComplete.setTextColor(application.getResources().getColor(R.color.greyBG1));

        searchAutoComplete.setCursorVisible(true);

        // Sets the cursor drawable through TextView's private mCursorDrawableRes field; any
        // exception, such as the field being absent, leaves the default cursor.
        try {

            // change cursor color
            Field searchField = null;

            searchField = TextView.class
                    .getDeclaredField("mCursorDrawableRes");

            searchField.setAccessible(true);
            searchField.set(searchAutoComplete,
                    R.drawable.search_cursor_drawable);
        } catch (Exception e) {
            // keep the default cursor
        }

        searchView.setOnQueryTextListener(new SearchQueryListener(10, this));

    }

    @Override public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate view

        View view = inflater.inflate(R.layout.scaffold_with_list, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        RecyclerView listView = view.findViewById(R.id.list);
        AppBarLayout appbarLayout = view.findViewById(R.id.appbarLayout);
        progressBar = view.findViewById(R.id.progressBar);

        // set scaffold

        toolbar.setTitle(getString(R.string.personal));
        androidx.appcompat.app.AppCompatActivity host = ((androidx.appcompat.app.AppCompatActivity)getActivity());
        host.setSupportActionBar(toolbar);

        com.bumptech.glide.d_2.A(getActivity(), appbarLayout);

        // init toolbar button

        androidx.appcompat.app.ActionBar actionBar = host.getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        actionBar.setDisplayHomeAsUpEnabled(true); // SET back button enabled

        EdgeToEdge insetsModifier = new EdgeToEdge(20);
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(listView, insetsModifier);

        // setup recycler list

        listView.setHasFixedSize(true);
        listView.setLayoutManager (new LinearLayoutManager(listView.getContext()));

        listView.setLayoutManager(new LinearLayoutManager(listView.getContext()));

        androidx.recyclerview.widget.DividerItemDecoration idd = new androidx.recyclerview.widget.DividerItemDecoration(application, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL);
        Resources resources = getResources();
        Resources.Theme theme = getActivity().getTheme();
        Drawable drawable = androidx.core.content.res.ResourcesCompat.getDrawable(resources, R.drawable.line_vertical, theme);
        // A missing divider drawable aborts view creation instead of adding a blank divider.
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        idd.setDrawable(drawable);
        listView.addItemDecoration(idd);

        // bind adapter

        listView.setAdapter(memberAdapter);
        // Shows whatever sections exist now; rows stay hidden until submitted is set.
        memberAdapter.notifyDataSetChanged();

        // reset

        newMemberId = 0;

        // restore loading mode

        if(requestPending) {
            // Restores the spinner when the view is rebuilt while the staff request is still open.
            progressBar.setVisibility(View.VISIBLE); }

        return view;
    }

    // menu navi button

    @Override public final boolean onOptionsItemSelected(MenuItem item) {

        // Home acts as back, and the search item is consumed here with no further action.
        int itemId = item.getItemId();
        // home button
        if (itemId == android.R.id.home) {

            getActivity().onBackPressed();

            return true;
        }
        // search button on actionbar
        if (itemId == R.id.action_search) {

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // assist ****************************************************************************************************

    public final void reloadSections() {

        // Clears sections before re-adding so it always ends with exactly three maps, ordered by
        // listTargetUsers' first argument 1, 2 and 3.
        pendingMap.clear();
        selectedMap.clear();
        excludedMap.clear();
        sections.clear();

        // Each map is refilled from the database with the same pageLimit, school code and
        // targetUsers list.
        pendingMap.putAll(dataStore.listTargetUsers(1, pageLimit, config.schoolCode, targetUsers));
        selectedMap.putAll(dataStore.listTargetUsers(2, pageLimit, config.schoolCode, targetUsers));
        excludedMap.putAll(dataStore.listTargetUsers(3, pageLimit, config.schoolCode, targetUsers));
        sections.add(pendingMap);
        sections.add(selectedMap);
        sections.add(excludedMap);
    }

}
