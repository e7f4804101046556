/*
 * Connects the group-message pager to the shared per-student GroupSocketClient. onCreate loads the
 * account, school info, school flags and user session. onCreateView builds the pager and a
 * snackbar that stays until dismissed. onResume sets this fragment as the client's listener and
 * connects if needed. Client events arrive through the MuteCallback methods. onDismiss and
 * onResult post StatusRunnable to the UI thread, while onRefresh, onComplete and onCancel reload
 * the adapter. onPause detaches the listener only if it is still this fragment, and onDestroy
 * posts SocketRunnable mode 1 to the socket thread.
 */
package app.groupmessage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseActivity;
import app.api.ApiClient;
import app.background.TabPagerAdapter;
import app.database.AccountStore;
import app.database.AppDatabase;
import app.database.StudentDatabase;
import app.dispatch.CallbackHandler;
import androidx.viewpager.widget.ViewPager;
import app.network.RequestQueueHolder;
import app.request.JsonRequest;
import app.network.RetryPolicy;
import app.adapter.SearchPageChangeListener;
import app.session.SocketState;
import app.student.Item;
import app.student.MessageGroup;
import app.student.SchoolInfo;
import app.student.UserInfo;
import task.UiUpdateRunnable;
import app.ui.MultiTypeHolder;
import app.util.UrlBuilder;
import app.websocket.SocketRunnable;
import com.google.android.material.snackbar.Snackbar;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.material.tabs.TabLayout;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Group message screen: a pager of group lists kept up to date over the WebSocket connection.
public class GroupMessageFragment2 extends Fragment implements MuteCallback, ViewPager.OnPageChangeListener, ScrollCallback {

    public int accountId;
    /**
     * Set to 1 only when the school flag GroupMessageAllowStudentToCreate equals "1", and 0
     * otherwise. onRefresh uses it to choose between dismissing the dialog and sending the
     * group-info request.
     */
    public int allowCreate;
    public CoordinatorLayout coordinator;
    public GroupSocketClient connection;
    public AppDatabase database;
    public AccountStore dbHelper;
    /**
     * Set in onDestroy. StatusRunnable's non-zero mode checks it so that a late socket event does
     * not reload or sync a torn-down fragment.
     */
    public boolean destroyed;
    /**
     * Full-screen dialog that StatusRunnable mode 0 creates when no groups are stored. It is null
     * until then, so every dismiss call first checks for null.
     */
    public Dialog dialog;
    public String message;
    public int newMemberId;
    public TabPagerAdapter adapter;
    public MyApplication app;
    public Item account;
    public SchoolInfo groupInfo;
    public int studentId;
    public TabLayout tabs;
    public String title;
    public GroupMessageApi loader;
    /**
     * When true, StatusRunnable mode 0 dismisses the snackbar and clears this flag. onCreateView
     * starts it as false.
     */
    public boolean loading;
    public Snackbar snackbar;
    public String subtitle;
    public UserInfo session;
    public ViewPager viewPager;

    /**
     * Redraws the pager only. Most client callbacks end up here.
     */
    public final void reloadData() {
        this.adapter.notifyDataSetChanged();
    }

    /**
     * GroupSocketClient.onSocketClosed calls this with the close code and reason, which are not
     * used here. Mode 1 takes StatusRunnable's non-zero branch: it reloads and calls syncGroups
     * unless the fragment is destroyed.
     */
    @Override
    public final void onResult(final int n, final String s) {
        this.getActivity().runOnUiThread(new StatusRunnable(this, 1));
    }

    /**
     * Called from onSocketOpened. StatusRunnable mode 0 hides the snackbar and shows the
     * empty-state dialog if no groups are stored.
     */
    @Override
    public final void onDismiss() {
        this.getActivity().runOnUiThread(new StatusRunnable(this, 0));
    }

    @Override
    public final void onCancel() {
        this.reloadData();
    }

    @Override
    public final void onScrollTop() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /**
     * If students may not create groups, a refresh closes the empty-state dialog. If they may, the
     * dialog stays open and a GetTargetGroupInfoForMessaging request goes out for the stored
     * groups. The adapter reloads in both cases.
     */
    @Override
    public final void onRefresh() {
        if (this.dialog != null && this.allowCreate == 0) {
            this.dialog.dismiss();
        }
        if (this.allowCreate == 1) {
            // Collects the groupId of each group returned for this student. For example, groups 12
            // and 15 produce GroupIDList [12,15].
            final ArrayList<MessageGroup> listMessageGroups = this.database.listMessageGroups(this.session.appStudentId, 0);
            final ArrayList<Integer> list = new ArrayList<>();
            final Iterator<MessageGroup> iterator = listMessageGroups.iterator();
            while (iterator.hasNext()) {
                list.add(iterator.next().groupId);
            }
            final GroupMessageApi loader = this.loader;

            final int intranetUserId = this.session.intranetUserId;
            final SchoolInfo groupInfo = this.groupInfo;
            final MyApplication app = this.app;
            final String sessionId = MyApplication.getSessionId(app, this.accountId);
            // The body is nested as eClassRequest, then Request, RequestMethod and SessionID. It
            // is encrypted with the app's AES key before posting.
            final ApiClient apiClient = new ApiClient(loader.app.getAesKey(), 10);
            final JSONObject jsonObject = new JSONObject();
            try {
                final JSONObject put = new JSONObject();
                put.put("UserID", intranetUserId);
                put.put("GroupIDList", new JSONArray(list));
                final JSONObject put2 = new JSONObject();
                put2.put("Request", put);
                put2.put("RequestMethod", "GetTargetGroupInfoForMessaging");
                put2.put("SessionID", sessionId);
                jsonObject.put("eClassRequest", put2);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            jsonObject.toString();
            // Posted to eclassappapi/index.php under the school's base URL. MultiTypeHolder mode 8
            // and CallbackHandler mode 13, both tied to loader, receive the outcome.
            final JsonRequest jsonRequest = new JsonRequest(UrlBuilder.build(new StringBuilder(), groupInfo.url, "eclassappapi/index.php"), apiClient.encryptRequest(jsonObject.toString()), new MultiTypeHolder(8, loader, apiClient, groupInfo, false), new CallbackHandler(13, loader), 0);
            jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
            // The request joins the application's shared queue, so it runs asynchronously and this
            // method returns at once.
            RequestQueueHolder.getQueue(loader.app).add(jsonRequest);
        }
        this.reloadData();
    }

    @Override
    public final void onError(final Exception ex) {
        // Runs UiUpdateRunnable mode 10 with the exception on the calling thread's looper, so the
        // caller must run on a looper thread.
        new Handler(Looper.myLooper()).post(new UiUpdateRunnable(this, 10, ex));
    }

    @Override
    public final void onPageScrolled(final int n, final float n2, final int positionOffsetPixels) {
    }

    /**
     * Option 5 re-requests the group list. For example, an updateGroupInfoForGroupMembers response
     * leads to messageHandler.onItemAdded(5), then to onOptionSelected(5) here. If the socket is
     * not open, it connects instead, and onSocketOpened requests the list itself.
     */
    @Override
    public final void onOptionSelected(final int n) {
        if (n == 5) {
            final GroupSocketClient connection = GroupSocketClient.getInstance(this.session, this.app);
            this.connection = connection;
            if (connection.connected) {
                connection.requestGroupList();
                return;
            }
            connection.connect();
        }
    }

    /**
     * Request code 110 with RESULT_OK (-1) is the only case handled. The result Intent must be
     * present, because its extras are read without a null check.
     */
    @Override
    public final void onActivityResult(final int n, final int n2, final Intent intent) {
        if (n == 110) {
            // A new member was created: mark the page for refresh and reload the group list.
            if (n2 == -1) {
                this.newMemberId = intent.getIntExtra("NewCreatedMemberAppInfoID", 0);
                intent.getIntExtra("targetUserID", 0);
                // Only page 0 is reset.
                for (int i = 0; i < 1; ++i) {
                    ((GroupMessageFragment3)this.adapter.instantiateItem(this.viewPager, i)).initialized = false;
                }
                final GroupSocketClient connection = GroupSocketClient.getInstance(this.session, this.app);
                this.connection = connection;
                if (connection.connected) {
                    connection.requestGroupList();
                    return;
                }
                connection.connect();
            }
        }
    }

    /**
     * Account, school info and session are looked up by IDs from the arguments. Without arguments
     * both IDs stay 0. getAccount must return an account, because its code is used on the next
     * line.
     */
    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setHasOptionsMenu(true);
        final Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.accountId = arguments.getInt("AppAccountID");
            this.studentId = arguments.getInt("AppStudentID");
        }
        this.app = (MyApplication)this.getActivity().getApplicationContext();
        this.account = (this.dbHelper = new AccountStore(this.app)).getAccount(this.accountId);
        this.groupInfo = this.dbHelper.getSchoolInfo(this.account.code);
        final StudentDatabase studentDatabase = new StudentDatabase(this.app, 4);
        studentDatabase.getSchoolFlag(this.account.code, "GroupMessage_ShowOneToOne");
        final String schoolFlag = studentDatabase.getSchoolFlag(this.account.code, "GroupMessageAllowStudentToCreate");
        // Comparing only the exact string "1" means a missing flag (null) leaves creation
        // disabled.
        if (schoolFlag != null && schoolFlag.equals("1")) {
            this.allowCreate = 1;
        }
        this.database = new AppDatabase(this.getActivity(), 2);
        this.session = this.database.findUserByStudentId(this.studentId);
        this.loader = new GroupMessageApi(this.session, this.app);
        // Sets this fragment as the loader's attachmentHandler.
        this.loader.attachmentHandler = this;
        this.title = this.getActivity().getString(2131952199);
        this.subtitle = this.getActivity().getString(2131952251);
        this.message = this.getActivity().getString(2131951930);
        this.destroyed = false;
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(2131558634, viewGroup, false);
        this.coordinator = (CoordinatorLayout)inflate.findViewById(2131362145);
        final Toolbar toolbar = (Toolbar)inflate.findViewById(2131363493);
        this.viewPager = (ViewPager)inflate.findViewById(2131363879);
        this.tabs = (TabLayout)inflate.findViewById(2131363427);
        if (this.allowCreate == 0) {
            this.tabs.setVisibility(8);
        }
        this.tabs.setVisibility(8);
        toolbar.setTitle(this.getString(2131952213));
        C1_2.z((BaseActivity)this.getActivity(), toolbar, 2131231235, true);
        final ViewPager viewPager = this.viewPager;
        final TabLayout tabLayout = this.tabs;
        // The adapter uses the child fragment manager, so the pages are nested fragments of this
        // one.
        final TabPagerAdapter adapter = new TabPagerAdapter(this, this.getChildFragmentManager(), 5);
        viewPager.setAdapter(this.adapter = adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(new SearchPageChangeListener(this, viewPager, 3));
        // Duration -2 is Snackbar.LENGTH_INDEFINITE, so the bar stays until dismiss is called.
        final Snackbar snackbar = Snackbar.make(this.coordinator, this.message, -2);
        snackbar.setAction("Action", null);
        ((TextView)(this.snackbar = snackbar).getView().findViewById(2131363366)).setTextColor(-1);
        this.loading = false;
        return inflate;
    }

    /**
     * destroyed is set first so that a StatusRunnable already posted sees it.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        this.connection = GroupSocketClient.getInstance(this.session, this.app);
        // If a socket exists, SocketRunnable mode 1 is posted to the socket's handler thread, the
        // same step onResume takes before reconnecting.
        final SocketState context = (SocketState) this.connection.context;
        if ((Socket) context.socket != null) {
            ((Handler) context.handler).post(new SocketRunnable(context, 1));
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        // 16908332 is android.R.id.home. The toolbar's home button opens the main activity's
        // drawer. Any other item goes to the default handling.
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        ((MainActivity)this.getActivity()).openDrawer();
        return true;
    }

    @Override
    public final void onPageScrollStateChanged(final int n) {
    }

    @Override
    public final void onPageSelected(final int n) {
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Clears the listener only if it is still this fragment, so a fragment that has since
        // taken over keeps receiving events.
        if (this.connection != null && this.connection.listener == this) {
            this.connection.listener = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((MainActivity)this.getActivity()).checkMenuItem(17);
        this.reloadData();
        final GroupSocketClient connection = GroupSocketClient.getInstance(this.session, this.app);
        (this.connection = connection).listener = this;
        // A disconnected client may still hold a socket, which gets SocketRunnable mode 1 before
        // connect starts a new socket thread.
        if (!connection.connected) {
            final SocketState context = (SocketState)connection.context;
            if ((Socket)context.socket != null) {
                ((Handler) context.handler).post(new SocketRunnable(context, 1));
            }
            connection.connect();
        }
    }

    @Override
    public final void onComplete() {
        this.reloadData();
    }

    /**
     * Closes the empty-state dialog if it is showing, the same as onScrollTop.
     */
    @Override
    public final void onScrollBottom() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
