/*
 * Shows the user's message groups for one page of the group message pager in a RecyclerView, and
 * gives its options menu a search box, a mute item and, when allowed, a new chat item. onCreate
 * reads the ids from the arguments and loads the user from a local AppDatabase; onCreateView binds
 * a ChatListAdapter to groupItems; onCreateOptionsMenu wires the search view and requests the
 * current mute time. The mute item opens MuteDialogFragment with this fragment as its callback,
 * and the new chat item starts the member picker through the parent fragment. openMessaging
 * replaces the main content with a MessagingFragment for one group.
 */
package app.groupmessage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ActionFocusListener;
import app.adapter.MenuActionExpandListener;
import app.handlers.FragmentHolder;
import app.database.AppDatabase;
import app.dispatch.CallbackHandler;
import app.dispatch2.TaggedHandler;
import app.download.PermissionClickListener;
import app.network.RetryPolicy;
import app.payment.PaymentRequestBuilder;
import app.request.JsonRequest;
import app.student.MessageGroup;
import app.student.UserInfo;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the group message pager: the user's message groups of the school, searchable by
 * name; a click opens the conversation. LoadTask(0) fills the lists.
 */
public class GroupMessageFragment3 extends Fragment {
    /** The mute item's id, the one CallbackHandler 12 looks up. */
    public static final int MUTE_ITEM_ID = 2131362411;
    /** The new chat item, shown where the school lets students start chats (AllowCreateGroup). */
    public static final int NEW_CHAT_ITEM_ID = 110;

    public MyApplication app;
    public Context context;
    public AppDatabase dbHelper;
    public UserInfo user;
    public int userInfoId;
    public int accountId;
    public int page;
    /**
     * 1 adds the new chat item to the menu; any other value, including the 0 left when no
     * arguments came, leaves it out.
     */
    public int allowCreate;
    public boolean initialized;
    /** groupItems is what the adapter shows; groups keeps the full list while a search filters. */
    public ArrayList groupItems = new ArrayList();
    public ArrayList groups = new ArrayList();
    public ChatListAdapter adapter;
    public Menu menu;
    public MenuItem searchItem;
    public SearchView searchView;
    public boolean searchEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // With no arguments every id stays 0, and the user is then looked up by id 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            userInfoId = arguments.getInt("AppUserInfoID");
            accountId = arguments.getInt("AppAccountID");
            page = arguments.getInt("Page");
            allowCreate = arguments.getInt("AllowCreateGroup");
        }
        context = getContext();
        app = (MyApplication) context.getApplicationContext();
        dbHelper = new AppDatabase(app, 2);
        // user is read once here and is dereferenced without a check by requestMuteTime,
        // onOptionsItemSelected and openMessaging.
        user = dbHelper.findUserById(userInfoId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView groupList = new RecyclerView(inflater.getContext());
        groupList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new ChatListAdapter(0);
        // The adapter holds this same groupItems object, not a copy, so whatever fills groupItems
        // fills the rows once the adapter is notified.
        adapter.items = groupItems;
        adapter.app = app;
        adapter.database = dbHelper;
        adapter.user = user;
        adapter.fragment = this;
        groupList.setAdapter(adapter);
        return groupList;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        inflater.inflate(R.menu.menu_group_message, menu);
        // Sorting and group editing from the menu resource are hidden on this page.
        menu.findItem(R.id.SortingByName).setVisible(false);
        menu.findItem(R.id.editGroup).setVisible(false);
        searchItem = menu.findItem(R.id.Search);
        searchItem.setActionView(R.layout.searchview);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // The action view layout is a RelativeLayout wrapping the SearchView; a different root in
        // R.layout.searchview would fail this cast.
        searchView = ((RelativeLayout) searchItem.getActionView()).findViewById(R.id.search_view);
        // The keyboard shows a Done key instead of a search key.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new TaggedHandler(10, this));
        searchView.setOnQueryTextFocusChangeListener(new ActionFocusListener(3, this));
        searchItem.setOnActionExpandListener(new MenuActionExpandListener(3, this));
        // Marks that the search view and its three listeners are in place.
        searchEnabled = true;
        // The mute item; CallbackHandler 12 swaps its icon once the current mute time is read.
        menu.add(Menu.NONE, MUTE_ITEM_ID, Menu.NONE, R.string.groupMessage).setIcon(2131231194)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (allowCreate == 1) {
            menu.add(Menu.NONE, NEW_CHAT_ITEM_ID, Menu.NONE, R.string.group_new_chat).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        // Runs each time the menu is built, so every menu rebuild sends one more mute-time
        // request.
        requestMuteTime();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items are matched by the ids given in onCreateOptionsMenu; other items, the search
        // item among them, fall through to the default handling.
        if (item.getItemId() == MUTE_ITEM_ID) {
            MuteDialogFragment dialog = new MuteDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("AppUserInfoID", user.appUserInfoId);
            dialog.setArguments(bundle);
            // The dialog reports back through this fragment, which it holds as its callback.
            dialog.callback = this;
            dialog.show(getChildFragmentManager(), null);
            return true;
        }
        if (item.getItemId() == NEW_CHAT_ITEM_ID) {
            // The member picker (createMode 3: a chat with one picked person); its result 110 goes to
            // the pager, which reloads the groups.
            Intent intent = new Intent(getActivity(), com.ralravik.eclassstudent.groupmessage.MemberSelectActivity.class);
            intent.putExtra("appUserInfoID", user.appUserInfoId);
            intent.putExtra("appAccountID", accountId);
            intent.putExtra("createMode", 3);
            // Started from the parent fragment, which must exist since it is dereferenced; this
            // page itself never receives the result.
            getParentFragment().startActivityForResult(intent, 110);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Asks the gateway until when this device's group message pushes are muted. */
    public final void requestMuteTime() {
        String deviceId = app.getSharedPreferences("MyPrefsFile", 0).getString("DeviceID", "");
        JSONObject params = C1_2.q(new PaymentRequestBuilder(25));
        try {
            params.put("RequestMethod", "getMuteTimeByDeviceID");
            params.put("DeviceID", deviceId);
            params.put("IntranetUserID", user.intranetUserId);
            params.put("SchoolCode", user.schoolCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequest request = new JsonRequest("https://api.school-portal.example/webserviceapi/index.php?reqtype=json", params, new CallbackHandler(12, this), null, 0);
        request.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
        C1_2.w(app, request);
    }

    /** Opens the conversation of the group over the main content. */
    public final void openMessaging(MessageGroup group) {
        // Nothing opens for a null group or while the fragment has no activity.
        if (group == null || getActivity() == null) {
            return;
        }
        MessagingFragment fragment = new MessagingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("AppUserInfoID", user.appUserInfoId);
        bundle.putInt("AppMessageGroupID", group.appMessageGroupId);
        bundle.putInt("AppAccountID", accountId);
        fragment.setArguments(bundle);
        // A message forwarded to one other group opens that group from this page.
        fragment.forwardCallback = new FragmentHolder(0, this);
        // The activity's own fragment manager is used, so the chat replaces content_view for the
        // whole screen, and the back stack entry lets Back return to the group list.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.content_view, fragment, "MessagingFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /** Explains the missing storage permission; OK asks for it (type 1 write, 2 read). */
    public final void showErrorDialog(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setPositiveButton(R.string.confirm, new PermissionClickListener(type, 4, this));
        C1_2.u(builder, getString(R.string.general_read_write_permission_disabled), false);
    }
}
