/*
 * Shows a student's push messages in a list backed by the local message database, fetches newer
 * messages from the school server, and syncs category, read, noted, starred and pinned state.
 * onCreate resolves the account, school and student from the fragment arguments and reads
 * per-school feature flags. onCreateView builds the views, fills a RecordAdapter from the
 * database, and then starts a server fetch so cached rows are on screen while it runs. Server
 * replies go to callback and listener objects that are given this fragment. syncMessages counts
 * its queued requests in a RequestCounter and registers a completion runnable on it. loadMessages
 * re-reads the database using filterTab and categoryId and pushes the rows into the adapter,
 * refiltering when a search view exists.
 */
package app.notify;

import app.student.HealthCodeItem;
import app.student.Notice;
import app.student.DataHolder;
import app.student.PushMessage;
import app.student.SchoolInfo;
import app.student.StudentInfo;
import app.student.Item;

import session.SessionLoader;
import app.session.ImageLoadOptions;

import task.UiUpdateRunnable;

import app.adapter.ListFilter;
import app.adapter.ActionFocusListener;
import app.adapter.MenuActionExpandListener;
import app.adapter.ListScrollListener;

import app.callback.SuccessListener;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import app.api.ApiClient;

import app.database.AccountStore;
import app.database.StudentInfoDao;
import app.database.SchoolDatabase;
import app.database.DatabaseManager;
import app.database.EclassDatabaseHelper;
import app.database.StudentDatabase;

import app.dispatch2.ApiResponseParser;

import app.payment.PaymentRequestBuilder;

import app.network.RequestQueueHolder;

import app.lantero.RecordAdapter;

import app.background.BackgroundDataTask;

import app.ui.announcement.WebUploadFragment;

import app.base.BaseActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.content.ContextCompat;

import network.RequestCounter;

import app.network.RetryPolicy;

import app.request.JsonRequest;

import app.util.UrlBuilder;

import app.sticker.StickerUtils;

import app.onboard.MultiTypeCallback;

import app.payment.DbHelper;

import tabs.TabSelectedListener;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.dropdownlist.DropdownListActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.gms.internal.measurement.s0_2;
import com.google.android.material.tabs.TabLayout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.NetworkImageView;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so a swipe-down on swipeRefresh calls onRefresh, which asks the
 * server for new messages; refresh() later turns the spinner off.
 */
@SuppressLint("StaticFieldLeak")
public class PushMessageFragment extends Fragment implements OnRefreshListener
{
    public View rootView;
    public ListView listView;
    public SwipeRefreshLayout swipeRefresh;
    public View footerView;
    public ImageView contentImage;
    public NetworkImageView avatarImage;

    public View emptyView;

    public TextView categoryLabel;
    public View categoryBar;

    public MyApplication app;
    /**
     * List currently handed to the adapter; loadMessages replaces it with either the category
     * query or the starred-only query.
     */
    public ArrayList messages;
    public RecordAdapter messageAdapter;

    public MenuItem searchMenuItem;
    public SearchView searchView;

    /**
     * Read from the arguments in onCreate; if the bundle is null both ids stay 0, and getInt also
     * gives 0 for a missing key.
     */
    public int accountId;
    public int studentId;

    public ApiClient cacheManager;
    public AccountStore accountDao;
    public StudentInfoDao studentDao;
    public StudentDatabase settingsDao;
    public SchoolDatabase messageDao;

    public ImageLoadOptions volleyHelper;
    public ApiResponseParser jsonBuilder;
    public PaymentRequestBuilder requestBuilder;

    public Item account;
    public SchoolInfo school;
    public StudentInfo student;

    /**
     * Recreated on each syncMessages call; that call queues the sync requests against it and sets
     * its onComplete.
     */
    public RequestCounter requestCounter;

    public SharedPreferences prefs;
    /** The application, as the message list reads it. */
    public Context context;

    public JSONArray messagesJson;
    /**
     * DataHolder rows for the student, reloaded by loadMessages so selectCategory and the Category
     * menu see the current set.
     */
    public ArrayList categories;
    /**
     * Unfiltered list loaded in onCreateView; onDestroyView and refresh start a BackgroundDataTask
     * only when it has at least one row.
     */
    public ArrayList cachedMessages;

    public JSONArray readJson;
    public JSONArray pinnedJson;
    public JSONArray starredJson;
    public JSONArray categoriesJson;

    /**
     * Feature flags set only in onCreate from per-school settings; starredEnabled also decides
     * whether the tab bar is shown and whether starred state is synced.
     */
    public boolean starredEnabled = false;
    public boolean pinnedEnabled = false;
    /**
     * 0 selects the normal category query in loadMessages and the search texts in the footer; any
     * other value selects the starred-only query and the no-starred texts.
     */
    public int filterTab = 0;
    /**
     * -1 means no category filter; loadMessages adds a CategoryID condition only when this is 0 or
     * more, and selectCategory resets it to -1 when the id is not in categories.
     */
    public int categoryId = -1;
    public boolean categoryEnabled = false;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called, searchView stays null and
        // loadMessages never takes the filtering branch.
        setHasOptionsMenu(true);

        // The cast requires the application class to be MyApplication, otherwise it throws
        // ClassCastException.
        app = (MyApplication)getActivity().getApplicationContext(); // ApplicationContext

        Bundle bundle = getArguments();

        if (bundle != null)
        {
            accountId = bundle.getInt("AppAccountID");
            studentId = bundle.getInt("AppStudentID");

            bundle.getBoolean("IsFromGCM");
            // Writes false back into the argument bundle, so anything that reads these same
            // arguments later sees IsFromGCM as false.
            bundle.putBoolean("IsFromGCM", false);
        }

        // API Encrypter
        cacheManager = new ApiClient(app.getAesKey(), 10);

        accountDao = new AccountStore(app);
        studentDao = new StudentInfoDao(app);
        messageDao = new SchoolDatabase(app, 4);
        volleyHelper = RequestQueueHolder.getInstance(app).imageLoader;
        jsonBuilder = new ApiResponseParser(25);
        requestBuilder = new PaymentRequestBuilder(25);

        Context context = app;
        this.context = app;
        String password = MyApplication.encryptionKey;
        prefs = context.getSharedPreferences("MyPrefsFile", 0);

        settingsDao = new StudentDatabase(app, 4);

        // Order matters: school is looked up by account.code, so a missing account row makes the
        // next line throw before any view exists.
        account = accountDao.getAccount(accountId);
        school = accountDao.getSchoolInfo(account.code);
        student = studentDao.findByStudentId(studentId);

        // "1".equals tolerates a null setting; this flag is keyed by school.schoolCode, while the
        // starred and pinned flags below are keyed by account.code.
        categoryEnabled = "1".equals(settingsDao.getSchoolFlag(school.schoolCode, "PushMessageCategory"));

        String starredFlag = settingsDao.getSchoolFlag(account.code, "isPushMessageStarredEnabled");

        // Only the exact value "1" enables the feature; null, "0" or any other text leaves it off.
        if (starredFlag != null && starredFlag.equals("1"))
        {
            starredEnabled = true;
        }

        String pinnedFlag = settingsDao.getSchoolFlag(account.code, "isPushMessagePinnedEnabled");

        if (pinnedFlag != null && pinnedFlag.equals("1"))
        {
            pinnedEnabled = true;
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Item id 1 is the only id that onContextItemSelected acts on.
        menu.add(0, 1, 0, R.string.copy_to_clipboard);

        MenuItem copyItem = menu.getItem(0);
        SpannableString string = new SpannableString(getResources().getString(R.string.copy_to_clipboard));
        // Spans the whole title, from 0 to its length, so the entire label takes the primary
        // color.
        string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary)), 0, string.length(), 0);
        copyItem.setTitle(string);
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item)
    {
        // Any other id falls straight through to the superclass.
        if (item.getItemId() == 1)
        {
            // targetView is the long-pressed list row, which must contain TextTitle, TextContent
            // and TextTime.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

            View targetView = info.targetView;
            TextView textTitle = targetView.findViewById(R.id.TextTitle);
            TextView textContent = targetView.findViewById(R.id.TextContent);
            TextView textTime = targetView.findViewById(R.id.TextTime);

            Context context = getContext();
            getContext();
            ClipboardManager manager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Joins content, time and title with blank lines between them; content "Hi", time
            // "10:00" and title "Notice" give "Hi\n\n10:00\n\nNotice".
            manager.setText(textContent.getText() + "\n\n" + textTime.getText() + "\n\n" + textTitle.getText());
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Before the database load below, this points at whatever list an earlier view left in
        // cachedMessages, which is null on first creation.
        messages = cachedMessages;

        rootView = inflater.inflate(R.layout.fragment_push_message, container, false);

        // Toolbar
        Toolbar toolBar = rootView.findViewById(R.id.Toolbar);
        String key = MyApplication.encryptionKey;
        toolBar.setTitle(getString(R.string.button_push_message));
        C1_2.z((BaseActivity)getActivity(), toolBar, R.drawable.ic_drawer, true);

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.TabLayout);

        // The tab bar exists only when starred messages are enabled; TabSelectedListener receives
        // this fragment when a tab is picked.
        if (starredEnabled)
        {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.addOnTabSelectedListener(new TabSelectedListener(1, this));
        }
        else
        {
            tabLayout.setVisibility(View.GONE);
        }

        RelativeLayout layoutHeadPortion = (RelativeLayout)rootView.findViewById(R.id.LayoutHeadPortion);

        // Swipe Resource
        swipeRefresh = (SwipeRefreshLayout)rootView.findViewById(R.id.SwipeRefresh);
        // Listview
        listView = (ListView)rootView.findViewById(R.id.ListView);

        // Footer
        footerView = getActivity().getLayoutInflater().inflate(R.layout.footer_no_content, null);
        contentImage = (ImageView)rootView.findViewById(R.id.ContentImage);

        RelativeLayout layoutNameLayout = (RelativeLayout)rootView.findViewById(R.id.LayoutNameLayout);

        categoryLabel = rootView.findViewById(R.id.TextCategoryName);
        categoryBar = rootView.findViewById(R.id.LayoutCategory);
        emptyView = rootView.findViewById(R.id.LayoutEmptyView);
        // The category bar starts hidden; selectCategory shows it only once a valid category is
        // chosen.
        categoryBar.setVisibility(View.GONE);

        // The name row is hidden, but its text and avatar are still filled below.
        layoutNameLayout.setVisibility(View.GONE);
        TextView textStudentName = layoutNameLayout.findViewById(R.id.TextStudentName);
        avatarImage = (NetworkImageView)layoutNameLayout.findViewById(R.id.ImageAvatar);
        textStudentName.setText(student.getName());

        // The loader's result is delivered to a MultiTypeCallback that holds this fragment.
        SessionLoader avatarLoader = new SessionLoader(account, school, app);
        avatarLoader.callback = new MultiTypeCallback(13, this);
        avatarLoader.load();

        listView.setOnScrollListener(new ListScrollListener(6, this));

        // Enables the long-press menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        swipeRefresh.setOnRefreshListener(this);

        // When allowedSources contains "TW", the swipe colors, tab indicator and header use the TW
        // palette; otherwise four generic swipe colors are used.
        if (MyApplication.allowedSources.contains("TW"))
        {
            swipeRefresh.setColorSchemeResources(R.color.tw_blue);

            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.tab_indicator, null));
            layoutHeadPortion.setBackgroundColor(ContextCompat.getColor(app, R.color.tw_header));
        }
        else
        {
            swipeRefresh.setColorSchemeResources(R.color.swipe_1, R.color.swipe_2, R.color.swipe_3, R.color.swipe_4);
        }

        // Categories load before messages; cachedMessages is then the single list shared by the
        // adapter and the messages field.
        categories = messageDao.getPushMessageCategories(student.appStudentId);
        cachedMessages = messageDao.getPushMessages(student.appStudentId, categoryId);
        messageAdapter = new RecordAdapter(this, cachedMessages);
        messages = cachedMessages;
        listView.setAdapter(messageAdapter);

        // Must run after the adapter is set, because updateFooter reads messageAdapter.items to
        // decide whether the empty footer shows.
        updateFooter();

        // Sent after the local list is displayed, so cached rows stay visible while the server
        // request is in flight.
        fetchNewMessages();

        return rootView;
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        // Clears the badge and the app's notifications when the fragment is destroyed, as refresh
        // does after each reload.
        clearBadge();
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();

        // cachedMessages is set in onCreateView, and the background task runs only when it has at
        // least one row.
        if (cachedMessages.size() > 0)
        {
            new BackgroundDataTask(15, this).execute();
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        ((MainActivity)getActivity()).checkMenuItem(1);
    }

    public final void fetchNewMessages()
    {
        String sessionId = MyApplication.getSessionId(app, accountId);
        // The per-account key starts as the login label followed by the account code, then is
        // Base64-encoded from UTF-8 bytes.
        String account_code = account.label + account.code;

        try {
            // Base64.DEFAULT ends the encoded text with a newline, which becomes part of the
            // preference key, so any other code reading this key must encode it the same way.
            account_code = Base64.encodeToString(account_code.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this catch does not fire in practice; if it did, the
            // raw label and code would be used as the key.
            e.printStackTrace();
        }

        String preferenceKey = "PushMessageLatestRetrieveTime" + account_code;
        // Null until a successful fetch has stored a time under this key.
        String latestTimeStamp = prefs.getString(preferenceKey, null);

        // A missing force-update value gives the epoch, which falls before any parsed retrieval
        // time, so no full refetch is forced.
        long v = prefs.getLong("AppForceUpdatePushMessageDate", 0);
        Date pushMessageForceUpdate = new Date(v);
        // Defaults to the stored text itself, which may be null when nothing was stored or the
        // text did not parse.
        String timeToPush = latestTimeStamp;

        Date latestRetrieveTime = null;

        // The full date-time pattern is tried before the date-only one because the date-only
        // pattern also matches the start of a full timestamp and would drop its time. The
        // ParsePosition form of parse returns null on a mismatch, such as "null" for no stored time.
        for (String format : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            ParsePosition position = new ParsePosition(0);
            // String.valueOf turns a null stored value into the text "null", which neither pattern
            // parses, so latestRetrieveTime stays null.
            Date dataParse = new SimpleDateFormat(format, Locale.US).parse(String.valueOf(latestTimeStamp), position);
            if (dataParse != null) {
                latestRetrieveTime = dataParse;
                break;
            }
        }

        // A forced update after the last retrieval requests all messages again
        if (latestRetrieveTime != null && pushMessageForceUpdate.after(latestRetrieveTime)) {
            // Replaces the stored time with an all-zero timestamp, so messages are requested from
            // the start again instead of only those after the last retrieval.
            timeToPush = "0000-00-00 00:00:00";
        }

        JSONObject json = PaymentRequestBuilder.buildLatestMessageRequest(account, timeToPush, sessionId);

        StringBuilder builder = new StringBuilder();
        // Joins the school's base url and the API path into the builder; every request in this
        // class posts to the same endpoint.
        String baseUrl = UrlBuilder.concat(builder, school.url, "eclassappapi/index.php");
        // The JSON body is encrypted with the application's key before sending.
        JSONObject requestJson = cacheManager.encryptRequest(json.toString());
        // The success listener gets preferenceKey, the same key read above, along with this
        // fragment; failures go to a MessageListCallback.
        JsonRequest request = new JsonRequest(baseUrl, requestJson, new SuccessListener(this, 14, preferenceKey), new MessageListCallback(this, 10), 0);
        // Every request in this class uses the same retry settings.
        request.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
        C1_2.w(app, request);
    }

    // Load Message From Database
    public final void loadMessages()
    {
        // Categories are reloaded first so selectCategory checks categoryId against the current
        // database rows.
        categories = messageDao.getPushMessageCategories(student.appStudentId);

        // May reset categoryId to -1 when the stored category no longer exists, before either
        // query below uses it.
        selectCategory(categoryId);

        // filterTab 0 uses the DAO's own query; any other tab runs the starred-only query inline
        // below.
        if (filterTab == 0)
        {
            messages = messageDao.getPushMessages(student.appStudentId, categoryId);
        }
        else
        {
            SchoolDatabase db = messageDao;
            int appStudentId = student.appStudentId;
            int categoryId = this.categoryId;
            // Opens the database with the DAO's key; releaseDatabaseNow further down releases it
            // once the cursor is closed.
            db.openDatabase(db.encryptionKey);

            ArrayList pushMessages = new ArrayList();

            // Only starred rows for this student are selected; the id is an int, so it is
            // concatenated directly into the SQL.
            String sql = "SELECT * FROM push_message WHERE AppStudentID = " + appStudentId + " AND IsStarred = 1";

            // A categoryId of -1 means no category filter, so every starred message is returned.
            if (categoryId >= 0)
            {
                sql += " AND CategoryID = " + categoryId;
            }

            // Pinned rows come first, then newest first within each group, so an old pinned
            // message sorts above a newer unpinned one.
            sql += " order by IsPinned DESC, TimeStamp DESC ";

            Cursor cursor = db.database.rawQuery(sql, null);
            // moveToFirst is false for an empty result, which leaves pushMessages empty.
            if (cursor.moveToFirst())
            {
                do
                {
                    int messageId = cursor.getInt(cursor.getColumnIndex("MessageID"));
                    String schoolCode = cursor.getString(cursor.getColumnIndex("SchoolCode"));
                    int appAccountId = cursor.getInt(cursor.getColumnIndex("AppAccountID"));
                    // Title and content are stored as HTML and converted to plain text for display
                    // and searching.
                    String title = StickerUtils.htmlToPlainText(cursor.getString(cursor.getColumnIndex("Title")));
                    String content = StickerUtils.htmlToPlainText(cursor.getString(cursor.getColumnIndex("Content")));
                    // Timestamp.valueOf requires the yyyy-mm-dd hh:mm:ss[.f] form and throws
                    // IllegalArgumentException on any other text, which aborts the whole load.
                    Timestamp timestamp = Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("TimeStamp")));
                    int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
                    int isReadStatusSent = cursor.getInt(cursor.getColumnIndex("isReadStatusSent"));
                    int isDeleted = cursor.getInt(cursor.getColumnIndex("isDeleted"));
                    int intranetReferenceId = cursor.getInt(cursor.getColumnIndex("IntranetReferenceID"));
                    String fromModule = cursor.getString(cursor.getColumnIndex("FromModule"));
                    int pushMessageCategoryId = cursor.getInt(cursor.getColumnIndex("CategoryID"));
                    String moduleRecordId = cursor.getString(cursor.getColumnIndex("ModuleRecordID"));
                    String pushMessageAttachmentUrl = C1_2.n(cursor, "AttachmentUrl");
                    int responseNoted = cursor.getInt(cursor.getColumnIndex("ResponseNoted"));
                    Date responseNotedTime = SchoolDatabase.parseDateTime(cursor.getString(cursor.getColumnIndex("ResponseNotedTime")));
                    int isImportant = cursor.getInt(cursor.getColumnIndex("IsImportant"));
                    int isStarred = cursor.getInt(cursor.getColumnIndex("IsStarred"));
                    int isPinned = cursor.getInt(cursor.getColumnIndex("IsPinned"));
                    String meetingUrl = cursor.getString(cursor.getColumnIndex("MeetingUrl"));
                    String attachmentUrl = C1_2.n(cursor, "FileAttachmentUrl");
                    String fileName = C1_2.n(cursor, "FileName");

                    // Argument order must match the PushMessage constructor; the category id is
                    // passed last even though it was read earlier.
                    PushMessage pushMessage = new PushMessage(messageId, appAccountId, appStudentId, schoolCode, intranetReferenceId, title, content, timestamp, isRead, isReadStatusSent, isDeleted, fromModule, moduleRecordId, pushMessageAttachmentUrl, responseNoted, responseNotedTime, isImportant, isStarred, isPinned, meetingUrl, attachmentUrl, fileName, pushMessageCategoryId);

                    pushMessages.add(pushMessage);
                } while (cursor.moveToNext());
            }
            // The cursor is closed before the database is released, so no open cursor outlives its
            // connection.
            cursor.close();
            SchoolDatabase.releaseDatabaseNow();

            messages = pushMessages;
        }

        boolean isEmpty = messages.isEmpty();
        if (!isEmpty)
        {
            isEmpty = ((PushMessage)messages.get(0)).isPinned == 1;
        }
        emptyView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        RecordAdapter adapter = messageAdapter;
        ArrayList records = messages;
        // allItems holds the full unfiltered list, so search filtering always starts from every
        // loaded row.
        adapter.allItems.clear();
        adapter.allItems.addAll(records);

        // The adapter keeps a reference to this fragment, which is cast back here to reach its
        // search view and list.
        PushMessageFragment fragment = (PushMessageFragment)adapter.filterOrFragment;
        SearchView searchView = fragment.searchView;
        // searchView is null until onCreateOptionsMenu runs; in that case the visible items are
        // copied directly and the list is notified.
        if (searchView == null)
        {
            adapter.items.clear();
            adapter.items.addAll(records);
            fragment.messageAdapter.notifyDataSetChanged();
            long delayInMillis = (long)200;
            // A UiUpdateRunnable is posted to the list's message queue to run 200 ms later.
            fragment.listView.postDelayed(new UiUpdateRunnable(fragment, 29, null), delayInMillis);
        }
        else
        {
            ((ListFilter) fragment.messageAdapter.fragmentOrFilter).filter(searchView.getQuery().toString());
        }
    }

    @Override
    public final void onRefresh()
    {
        String password = MyApplication.encryptionKey;

        // A swipe only starts the fetch; the spinner keeps turning until refresh() calls
        // setRefreshing(false).
        fetchNewMessages();
    }

    public final void syncMessages()
    {
        // A new counter per call, so this call's requests and completion runnable are tracked
        // separately from any earlier sync.
        requestCounter = new RequestCounter();

        String password;

        if (categoryEnabled)
        {
            // Get Category List
            password = MyApplication.encryptionKey;

            // Each queued request adds one; read and noted are always sent, so the count reaches
            // 2, or 5 when categories, starred and pinned are all enabled.
            requestCounter.increment();

            String sessionId = MyApplication.getSessionId(app, accountId);
            String userLogin = account.label;

            JSONObject requestJson = C1_2.q(requestBuilder);
            try
            {
                JSONObject request = new JSONObject();
                request.put("UserLogin", userLogin);
                String lang = "en";
                // The language is "en" only when the current tag is exactly "en"; every other
                // language sends "b5".
                if (!StickerUtils.currentLanguageTag().equals("en"))
                {
                    lang = "b5";
                }
                request.put("ParLang", lang);

                JSONObject eClassRequest = new JSONObject();
                eClassRequest.put("RequestMethod", "PushMessageCategory");
                eClassRequest.put("Request", request);
                eClassRequest.put("SessionID", sessionId);

                requestJson.put("eClassRequest", eClassRequest);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            StringBuilder builder = new StringBuilder();
            String baseUrl = UrlBuilder.concat(builder, school.url, "eclassappapi/index.php");
            JSONObject json = cacheManager.encryptRequest(requestJson.toString());
            // Category success and error replies go to MessageListCallback objects built with
            // codes 4 and 5.
            JsonRequest request = new JsonRequest(baseUrl, json, new MessageListCallback(this, 4), new MessageListCallback(this, 5), 0);
            request.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
            C1_2.w(app, request);
        }

        // Get Read Message From Server
        password = MyApplication.encryptionKey;

        // The read-message request is sent on every sync, whatever the flags.
        requestCounter.increment();

        String sessionId = MyApplication.getSessionId(app, accountId);
        String userLogin = account.label;

        // Unlike the other sync requests, this body comes from PaymentRequestBuilder with the
        // session id and login.
        JSONObject requestJson = PaymentRequestBuilder.buildReadMessageRequest(sessionId, userLogin);

        StringBuilder readBuilder = new StringBuilder();
        String readUrl = UrlBuilder.concat(readBuilder, school.url, "eclassappapi/index.php");
        JSONObject json = cacheManager.encryptRequest(requestJson.toString());
        JsonRequest request2 = new JsonRequest(readUrl, json, new MessageListCallback(this, 6), new MessageListCallback(this, 7), 0);
        request2.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
        C1_2.w(app, request2);

        // Get Noted Messages From Server
        password = MyApplication.encryptionKey;

        // The noted-message request is also unconditional.
        requestCounter.increment();

        String sessionId2 = MyApplication.getSessionId(app, accountId);
        String userLogin2 = account.label;

        JSONObject requestJson2 = C1_2.q(requestBuilder);
        try
        {
            JSONObject request = new JSONObject();
            request.put("UserLogin", userLogin2);

            JSONObject eClassRequest = new JSONObject();
            eClassRequest.put("RequestMethod", "getUserRelatedNotedPushMessage");
            eClassRequest.put("Request", request);
            eClassRequest.put("SessionID", sessionId2);

            requestJson2.put("eClassRequest", eClassRequest);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        StringBuilder notedBuilder = new StringBuilder();
        String notedUrl = UrlBuilder.concat(notedBuilder, school.url, "eclassappapi/index.php");
        JSONObject requestJson2b = cacheManager.encryptRequest(requestJson2.toString());
        JsonRequest request3 = new JsonRequest(notedUrl, requestJson2b, new MessageListCallback(this, 2), new MessageListCallback(this, 3), 0);
        request3.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
        C1_2.w(app, request3);

        // Starred state is requested only when the school enables starred messages.
        if (starredEnabled)
        {
            // Get Starred From Server
            password = MyApplication.encryptionKey;

            requestCounter.increment();

            String sessionId3 = MyApplication.getSessionId(app, accountId);
            String userLogin3 = account.label;

            JSONObject requestJson3 = C1_2.q(requestBuilder);
            try
            {
                JSONObject request = new JSONObject();
                request.put("UserLogin", userLogin3);

                JSONObject eClassRequest = new JSONObject();
                eClassRequest.put("RequestMethod", "getUserRelatedStarredPushMessage");
                eClassRequest.put("Request", request);
                eClassRequest.put("SessionID", sessionId3);

                requestJson3.put("eClassRequest", eClassRequest);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            StringBuilder starredBuilder = new StringBuilder();
            String baseUrl = UrlBuilder.concat(starredBuilder, school.url, "eclassappapi/index.php");
            JSONObject json3 = cacheManager.encryptRequest(requestJson3.toString());
            JsonRequest request4 = new JsonRequest(baseUrl, json3, new MessageListCallback(this, 8), new MessageListCallback(this, 9), 0);
            request4.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
            C1_2.w(app, request4);
        }

        // Pinned state is requested only when the school enables pinned messages.
        if (pinnedEnabled)
        {
            // Get Pinned From Server
            password = MyApplication.encryptionKey;

            requestCounter.increment();

            String sessionId4 = MyApplication.getSessionId(app, accountId);
            String userLogin4 = account.label;

            JSONObject requestJson4 = C1_2.q(requestBuilder);
            try
            {
                JSONObject request = new JSONObject();
                request.put("UserLogin", userLogin4);

                JSONObject eClassRequest = new JSONObject();
                eClassRequest.put("RequestMethod", "getUserRelatedPinnedPushMessage");
                eClassRequest.put("Request", request);
                eClassRequest.put("SessionID", sessionId4);

                requestJson4.put("eClassRequest", eClassRequest);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            StringBuilder pinnedBuilder = new StringBuilder();
            String baseUrl = UrlBuilder.concat(pinnedBuilder, school.url, "eclassappapi/index.php");
            JSONObject json4 = cacheManager.encryptRequest(requestJson4.toString());
            JsonRequest request5 = new JsonRequest(baseUrl, json4, new MessageListCallback(this, 0), new MessageListCallback(this, 1), 0);
            request5.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
            C1_2.w(app, request5);
        }

        // A local copy of the field, used for the rest of the method.
        RequestCounter requestCounter = this.requestCounter;

        UiUpdateRunnable onComplete = new UiUpdateRunnable(this, 28, null);

        // Attached only after every request is queued, so onComplete is set before the check
        // below.
        requestCounter.onComplete = onComplete;

        // Run immediately when no request is pending
        if (requestCounter.pendingCount <= 0)
        {
            onComplete.run();
        }
    }

    public final boolean hasModuleAccess(String moduleName)
    {
        MyApplication application = app;
        String password = MyApplication.encryptionKey;
        // The SQLCipher native libraries must be loaded before an encrypted database can be
        // opened.
        SQLiteDatabase.loadLibs(application);
        // The database manager is set up again with a new helper on each call.
        DatabaseManager.initializeInstance(new EclassDatabaseHelper(application));
        int appStudentId = this.studentId;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase("AESKEY");
        // The module name is bound as a parameter; the student id comes from the arguments, not
        // from student.appStudentId as in loadMessages.
        String sql = "Select * from module_access_right WHERE AppStudentID = " + appStudentId + " AND ModuleName = ?";
        HealthCodeItem accessRight = null;
        android.database.Cursor cursor = database.rawQuery(sql, new String[]{moduleName});
        // Only the first matching row is read; any further rows for the same module are ignored.
        if (cursor.moveToFirst())
        {
            int recordStatus = cursor.getInt(cursor.getColumnIndex("RecordStatus"));
            int studentIdValue = cursor.getInt(cursor.getColumnIndex("AppStudentID"));
            accessRight = new HealthCodeItem(moduleName, recordStatus, studentIdValue);
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        // True only when a row exists and its RecordStatus is 1; no row, or a status of 0, gives
        // false.
        return accessRight != null && accessRight.recordStatus == 1;
    }

    public final void refresh()
    {
        // Reloads before the footer is updated, so updateFooter sees the adapter's new items.
        loadMessages();

        if (cachedMessages.size() > 0)
        {
            new BackgroundDataTask(15, this).execute();
        }

        clearBadge();
        updateFooter();
        // Stops the spinner started by a swipe or by a server reload.
        swipeRefresh.setRefreshing(false);
    }

    public final void updateFooter()
    {
        // The footer is added only once; later calls reuse it and do not stack duplicate footers.
        if (listView.getFooterViewsCount() == 0)
        {
            // Passing false for selectable stops the footer row from being clicked or selected.
            listView.addFooterView(footerView, null, false);
        }

        if (footerView != null)
        {
            View emptyFooter = footerView.findViewById(R.id.LayoutEmptyFooter);
            ImageView imageBell = (ImageView)footerView.findViewById(R.id.ImageBell);
            ImageView imageContent = (ImageView)footerView.findViewById(R.id.ImageContent);
            TextView textView15 = (TextView)footerView.findViewById(R.id.TextView15);
            TextView textView16 = (TextView)footerView.findViewById(R.id.TextView16);
            RelativeLayout relativeLayout50 = (RelativeLayout)footerView.findViewById(R.id.LayoutEmptyFooter);

            // The TW build recolors both footer texts and sets the second text to the default
            // typeface.
            if (MyApplication.allowedSources.contains("TW"))
            {
                textView15.setTextColor(app.getResources().getColor(R.color.tw_orange, null));
                textView16.setTextColor(app.getResources().getColor(R.color.tw_yellow, null));
                textView16.setTypeface(Typeface.DEFAULT);
            }

            // filterTab 0 shows the search texts with a visible second line; starred tabs show the
            // no-starred text and hide the second line.
            boolean searching = (filterTab == 0) ? true : false;

            if (searching)
            {
                imageContent.setImageResource(MyApplication.allowedSources.contains("TW") ? R.drawable.tw_footer_ic_no_content : R.drawable.footer_ic_no_content);
                textView15.setText(app.getString(R.string.text_nm_searching));
                textView16.setText(app.getString(R.string.text_nm_search_message));
                textView16.setVisibility(View.VISIBLE);
            }
            else
            {
                imageContent.setImageResource(MyApplication.allowedSources.contains("TW") ? R.drawable.tw_footer_ic_no_content_star : R.drawable.footer_ic_no_content_star);
                textView15.setText(app.getString(R.string.text_nm_no_starred_message));
                textView16.setVisibility(View.GONE);
            }

            // items is the filtered list shown on screen, so an empty search result also brings up
            // the empty footer.
            if (messageAdapter.items.isEmpty())
            {
                emptyFooter.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the image's layout space while it is hidden.
                contentImage.setVisibility(View.INVISIBLE);
            }
            else
            {
                emptyFooter.setVisibility(View.GONE);
                contentImage.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void clearBadge()
    {
        Intent intent = new Intent("ReloadBadge");
        // Broadcasts a push-message count of "0" to in-app receivers of "ReloadBadge".
        intent.putExtra("PushMessage", "0");

        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(app);
        bm.sendBroadcast(intent);

        NotificationManager manager = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only push-message ones.
        manager.cancelAll();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_push_message, menu);

        searchMenuItem = menu.findItem(R.id.Search);
        // The search item's action view is replaced by the search_theme layout, whose root must be
        // a RelativeLayout for the cast below.
        searchMenuItem.setActionView(R.layout.search_theme);

        MenuItem categoryMenu = menu.findItem(R.id.Category);
        // The category menu entry is shown only when categories are enabled for the school.
        categoryMenu.setVisible(categoryEnabled);

        RelativeLayout relativeLayout = (RelativeLayout)searchMenuItem.getActionView();
        // Assigning searchView here switches loadMessages from copying items directly to running
        // the adapter's filter.
        searchView = (SearchView)relativeLayout.findViewById(R.id.SearchView);
        // search_src_text is the AppCompat SearchView's inner text field, used here to style its
        // hint and text.
        SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
        String key = MyApplication.encryptionKey;
        autoComplete.setHintTextColor(app.getResources().getColor(R.color.search_hint, null));
        autoComplete.setTextColor(app.getResources().getColor(R.color.search_hint));
        searchView.setBackgroundResource(R.drawable.search_bar);
        autoComplete.setHint(getString(R.string.text_nm_enter_keyword));
        autoComplete.setCursorVisible(true);
        // The keyboard shows a Done action instead of Search.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Query text changes are handled by a DbHelper that holds this fragment.
        searchView.setOnQueryTextListener(new DbHelper(10, this));
        searchView.setOnQueryTextFocusChangeListener(new ActionFocusListener(11, this));
        searchMenuItem.setOnActionExpandListener(new MenuActionExpandListener(9, this));
    }


    public final void selectCategory(int value)
    {
        DataHolder obj = null;
        // Linear search; obj ends as the matching category, or null when no category has this id.
        Iterator iterator = this.categories.iterator();
        while (iterator.hasNext())
        {
            obj = (DataHolder)iterator.next();
            if (value == obj.categoryId) {
                break;
            } else {
                obj = null;
            }
        }

        // The condition reduces to value != -1 && obj != null, so the category name is read only
        // when a match was found.
        if (value != -1 && (value == -1 || obj != null)) {
            categoryId = value;
            TextView textView = categoryLabel;
            String string = getString(2131952708);
            // The label is a fixed prefix followed by categoryEn when the language tag is "en",
            // else categoryChi.
            textView.setText(string + (StickerUtils.currentLanguageTag().equals("en") ? obj.categoryEn : obj.categoryChi));
            // 0 is View.VISIBLE and 8 below is View.GONE.
            categoryBar.setVisibility(0);
        } else {
            // An id of -1, or one not in categories, clears the filter, so a category deleted on
            // the server is dropped rather than kept.
            categoryId = -1;
            categoryBar.setVisibility(8);
        }
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The home button opens the navigation drawer and consumes the event.
            case android.R.id.home:
                MainActivity mainActivity = (MainActivity)getActivity();
                mainActivity.openDrawer();
                return true;
            case R.id.Category:
                ArrayList categoryList = new ArrayList(this.categories);
                ArrayList options = new ArrayList();
                // Index 0 is a fixed leading entry, so category i sits at index i + 1 in options.
                options.add(getString(2131952706));
                int selectedIndex = 0;

                for (int index = 0; index < categoryList.size(); ++index) {
                    DataHolder category = (DataHolder) categoryList.get(index);
                    options.add(StickerUtils.currentLanguageTag().equals("en") ? category.categoryEn : category.categoryChi);
                    if (((DataHolder) categoryList.get(index)).categoryId == this.categoryId) {
                        // With categories A (id 3) and B (id 7) and categoryId 7, options is
                        // [lead, A, B] and selectedIndex is 2; if categoryId matches none, such as
                        // -1, it stays 0.
                        selectedIndex = index + 1;
                    }
                }

                Activity activity = this.requireActivity();
                s0_2 listener = new s0_2(this, categoryList, 29, false);
                // The dropdown reads its items, selection and listener from static fields, so
                // these must be set before the activity starts.
                DropdownListActivity.dropdownItems = options;
                DropdownListActivity.selectedIndex = selectedIndex;
                DropdownListActivity.measurementHandle = listener;
                activity.startActivity(new Intent(activity, DropdownListActivity.class));
        }

        // After the Category case falls out of the switch, the superclass result is returned.
        return super.onOptionsItemSelected(item);
    }

    public final void openSignPage(Notice paramPushMessageItem)
    {
        BaseActivity baseActivity = (BaseActivity)this.getActivity();
        // Returns when the fragment is not attached to an activity.
        if (baseActivity == null) {
            return;
        }

        // Seconds since the epoch, not milliseconds.
        String time = Long.toString(System.currentTimeMillis() / 1000L);
        StringBuilder stringBuilder = new StringBuilder();
        // The stored url must already contain a query string, since the parameters start with "&":
        // "...?id=5" becomes "...?id=5&parLang=en&time=1700000000&role=s".
        stringBuilder.append(paramPushMessageItem.url);
        stringBuilder.append("&parLang=");
        stringBuilder.append(StickerUtils.currentLanguageTag());
        stringBuilder.append("&time=");
        stringBuilder.append(time);
        stringBuilder.append("&role=s");
        String url = stringBuilder.toString();

        Bundle bundle = new Bundle();
        bundle.putString("SignURL", url);
        WebUploadFragment pushMessageSignFragment = new WebUploadFragment();
        pushMessageSignFragment.setArguments(bundle);
        FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        StickerUtils.applyDefaultAttrs(beginTransaction);
        beginTransaction.replace(2131362362, pushMessageSignFragment, null);
        // Added to the back stack so pressing back returns from the sign page to this list.
        beginTransaction.addToBackStack(null);
        beginTransaction.commit();
    }

}
