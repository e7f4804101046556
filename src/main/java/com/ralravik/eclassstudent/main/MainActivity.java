/*
 * Runs the student app's main screen. It works out the account and student, fills a navigation
 * drawer whose items are shown or hidden from per-student module records, and swaps module
 * fragments into R.id.content_view as items are picked. onCreate takes the ids from the launching
 * intent, saving them to "MyPrefsFile", or else reads them from those preferences. It then builds
 * the drawer, stacks the home fragment plus any notification target, and sends the badge request.
 * checkMenuItem stores the highlighted item in selectedMenuItemId, and onNavigationItemSelected
 * compares each tapped id against it. The close-app receiver lives from onCreate to onDestroy, and
 * the two local receivers live from onResume to onPause.
 */
package com.ralravik.eclassstudent.main;

import app.student.Item;
import app.student.MessageGroup;
import app.student.HealthCodeItem;
import app.student.SchoolInfo;
import app.student.StudentInfo;
import app.student.UserInfo;

import app.session.BadgeCounter;
import session.SessionLoader;

import app.adapter.WeeklyDiaryTabsFragment;

import app.torsatro.DismissClickListener;
import app.torsatro.HealthDeclarationFragment;

import app.groupmessage.GroupMessageApi;
import app.groupmessage.GroupMessageFragment2;
import app.groupmessage.MessagingFragment;

import home.HomeFragment;

import app.homework.SearchableTabFragment;

import sync.AccountSyncTask;
import sync.SyncCallback;

import app.database.AccountStore;
import app.database.AppDatabase;
import app.database.EclassDatabaseHelper;
import app.database.MultiTypeHandler;
import app.database.StudentDatabase;
import app.database.StudentInfoDao;
import app.database.UserCustFlagDao;

import app.main.handlers.ActionClickListener;
import app.main.handlers.BackgroundTask;
import handlers.DialogActionListener;
import app.main.handlers.DialogHolder;
import app.main.handlers.MainBroadcastReceiver;

import dialogs.DialogResultListener;

import app.zenvetia.adapter.ClickActionListener;

import app.news.NewsTabsFragment;

import timetable.TimetableFragment;

import sso.SsoWebFragment;



import app.background.TabbedHostFragment;

import app.adapters.AttendanceHostFragment;

import elearning.ELearningTimetableFragment;

import app.elibrary.LibraryTabsFragment;

import app.lantero.NoticeSignFragment;
import app.lantero.NoticeTabsFragment;

import icalendar.ICalendarFragment;

import portfolio.PortfolioFragment;

import imail.ImailFragment;

import app.api.ApiClient;

import callbacks.ResponseCallback;

import incentive.IncentiveSchemeFragment;

import compat.ReceiverRegistrar;

import errors.ErrorCallback;

import app.sticker.StickerUtils;

import header.HeaderImageCallback;

import app.network.RequestQueueHolder;

import app.lessons.AttendanceFragment;

import app.valrivo.ValriVoListFragment;

import app.fitness.FitnessFragment;

import app.zenrodex.ZenroDexSubjectFragment;

import app.epayment.EPaymentFragment;

import app.payment.PaymentRequestBuilder;

import app.payment.PaymentHomeFragment;

import epaymentsis.EPaymentSisFragment;

import app.calendar.CalendarFragment;

import app.payment3.PaymentTopUpFragment;


import app.ui.announcement.ItemListFragment;
import app.ui.announcement.WebUploadFragment;

import app.notify.PushMessageFragment;

import app.albumui.AlbumTabsFragment;

import schoolinfo.SchoolInfoFragment;

import app.ui3.EnrolmentFragment;

import app.ekey.EKeyFragment;

import swimming.SwimmingGalaFragment;

import com.google.android.material.navigation.NavigationView.OnNavigationItemSelectedListener;

import androidx.appcompat.app.AppCompatActivity;

import app.base.BaseActivity;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.login.LoginActivity;
import com.ralravik.eclassstudent.settings.AboutEClassBarActivity;
import com.ralravik.eclassstudent.settings.SettingActionBarActivity;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the drawer's item listener it gets every tap on the NavigationView menu, because onCreate
 * passes this activity to setNavigationItemSelectedListener. As a SyncCallback it gets the result
 * of the AccountSyncTask that refreshAccount starts with its callback field set to this activity.
 */
public class MainActivity
        extends BaseActivity
        implements OnNavigationItemSelectedListener, SyncCallback
{

    public static final int DEFAULT_ZERO = 0;

    /*** NAVIGATION DRAWER **/
    public long lastBackPressedTime;
    /**
     * The application context, cast once in onCreate. The stores, databases, preferences and
     * request queues below are all built from it, so it must be set before any of them.
     */
    public MyApplication app;
    public FragmentManager fm;
    /**
     * Gives the account by id, the school record by account code, and persists account changes
     * during logout.
     */
    public AccountStore dataStore;
    public StudentInfoDao studentStore;
    public AppDatabase appDb;
    /**
     * The user record for the current student from appDb. It is handed to GroupMessageApi when the
     * group-message module is on, so group reminders are fetched for this user.
     */
    public UserInfo studentInfo;
    /**
     * Kept between updateBadge calls for the group item. A call with visibleMessageDestroy true
     * sets it, and a later call with false reads it to decide whether the alert icon stays shown
     * on the freshly inflated badge view.
     */
    public boolean badgeVisible = false;
    /**
     * accountId, studentId and accountStatus come from the launching intent when it has extras.
     * Otherwise they come from the last values saved in "MyPrefsFile", and each falls back to 0 if
     * nothing was ever saved.
     */
    public int accountId;
    public int studentId;
    public int accountStatus;
    /**
     * The stored account row. Its code selects the school, label and code build the badge
     * preference key, count is the id passed to LoginActivity on logout, and status gates the sync
     * in refreshAccount.
     */
    public Item account;
    public StudentInfo student;
    public SchoolInfo school;
    /**
     * True only when the launching intent carried "IsFromGCM" as true. It makes onCreate stack a
     * message screen above the home fragment.
     */
    public Boolean isFromGcm = Boolean.FALSE;
    /**
     * Read with isFromGcm. A value of 0 opens the push-message list. Any other value opens the
     * group list and, if that group id is found for the user, the conversation above it.
     */
    public int targetMessageGroupId = 0;
    /**
     * The menu id last highlighted through checkMenuItem, the only writer in this class. A tap
     * whose id equals it is treated as unchanged and causes no fragment swap, so code that
     * highlights items another way must keep it in step.
     */
    public int selectedMenuItemId = 0;
    /**
     * currentFragment, currentFragmentTag and fragmentChanged carry the pick from the branch chain
     * in onNavigationItemSelected to the commit at its end. They are cleared right after a commit,
     * but left as they are when the drawer was open.
     */
    public Fragment currentFragment = null;
    public String currentFragmentTag = "";
    public Boolean fragmentChanged = Boolean.FALSE;
    /**
     * Set by the module loop in onCreate when a "groupMessage" record has status 1. It controls
     * the group item's visibility and whether the group reminder fetch runs.
     */
    public Boolean hasGroupMessage = Boolean.FALSE;
    /**
     * The inactive-account dialog is built once by onLoginError and cached here. Repeated errors
     * reuse it and do not stack new dialogs.
     */
    public AlertDialog alertDialog;
    /**
     * Created and registered for "com.ralravik.eclassstudent.CloseApplication" in onCreate, and
     * unregistered in onDestroy. Its constructor argument 0 is what sets it apart from the two
     * receivers below.
     */
    public MainBroadcastReceiver closeAppReceiver;
    /**
     * Registered with LocalBroadcastManager for "ReloadBadge" in onResume and removed in onPause.
     * onResume sends that action right after registering, so this receiver also gets one broadcast
     * on every resume.
     */
    public final MainBroadcastReceiver reloadBadgeReceiver = new MainBroadcastReceiver(this, 1);
    /**
     * Registered for "ChangePwdIntent" only while the activity is resumed, so a broadcast sent
     * while it is paused is not delivered to it.
     */
    public final MainBroadcastReceiver changePwdReceiver = new MainBroadcastReceiver(this, 2);
    /*** END **/

    /*** MODULE FRAGMENTS **/
    public HomeFragment homeFragment;
    /**
     * Module fragments are built lazily in onNavigationItemSelected with the account and student
     * ids as arguments. Most are kept and reused after the first tap. pushMessageFragment is
     * rebuilt on each changed tap, and the payment fields are rebuilt when their moduleTag no
     * longer matches the tapped item.
     */
    public PushMessageFragment pushMessageFragment;
    public NoticeTabsFragment lanteRoFragment;
    public SearchableTabFragment homeworkFragment;
    public NewsTabsFragment announcementFragment;
    public SchoolInfoFragment schoolInfoFragment;
    public WeeklyDiaryTabsFragment weeklyDiaryFragment;
    public TimetableFragment timetableFragment;
    public LibraryTabsFragment libraryFragment;
    public CalendarFragment calendarFragment;
    public ICalendarFragment iCalendarFragment;
    public app.voicerecord.WebViewFragment classroomFragment;
    public PortfolioFragment portfolioFragment;
    public AlbumTabsFragment dc2Fragment;
    public ImailFragment imailFragment;
    public EnrolmentFragment enrolmentFragment;
    public SsoWebFragment posFragment;
    public ELearningTimetableFragment eLearningTimetableFragment;
    public GroupMessageFragment2 messageGroupFragment;
    public HealthDeclarationFragment healthDeclarationFragment;
    public IncentiveSchemeFragment incentiveSchemeFragment;
    public AttendanceFragment lessonAttendanceFragment;
    public EKeyFragment eKeyFragment;
    /**
     * Shared by the seven PaymentHomeFragment items (TNG, Alipay, Tap & Go, FPS, Visa/Master,
     * WeChat, multiple). Its "moduleTag" argument, 29 to 35, records which item built it.
     */
    public PaymentHomeFragment ePaymentTngFragment;
    /**
     * Shared by the current and old ePayment items, told apart by the "moduleTag" argument 27 or
     * 28.
     */
    public EPaymentFragment ePaymentFragment;
    public EPaymentSisFragment ePaymentSisFragment;
    public AttendanceHostFragment attendanceFragment;
    public webview.WebViewFragment sportFragment;
    public ValriVoListFragment valriVoFragment;
    public SwimmingGalaFragment swimmingGalaFragment;
    public app.download.WebViewFragment reportCardFragment;
    public TabbedHostFragment surveyFragment;
    public FitnessFragment physicalFitnessFragment;
    public ZenroDexSubjectFragment zenroDexFragment;
    public ItemListFragment progressReportFragment;
    /*** END **/

    public static void logout(MainActivity activity) {
        // Marks the account as logged out, resets its session, and replaces this activity with
        // LoginActivity. If a JSONException comes from these calls, it is printed and the steps
        // after the throwing call are skipped, so the activity may stay open.
        try {
            Item loggedOutAccount = activity.account;
            loggedOutAccount.sortOrder = 6;
            loggedOutAccount.detail = "";
            // The account must be saved with the new sortOrder and empty detail before the session
            // reset and the switch to the login screen.
            activity.dataStore.updateAccount(loggedOutAccount);
            AccountSyncTask.resetSession(activity.account, activity.app);
            Intent intent = new Intent(activity, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("DoAnimation", false);
            // LoginActivity gets the account id from account.count rather than from the accountId
            // field. The two only agree when the stored row's count is its account id.
            bundle.putInt("AppAccountID", activity.account.count);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            // Called straight after startActivity so the given enter and exit animations apply to
            // this switch. finish then removes the main screen from the task.
            activity.overridePendingTransition(2130772003, 2130772004);
            activity.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onLoginError(int requestType, int status) {
        // Only status 2 from the sync is handled. The message is the account label followed by the
        // inactive-account text, for example label "Chan" gives "Chan" plus that string. The
        // dialog cannot be cancelled, so the user has to press the positive button, handled by
        // DialogActionListener mode 0.
        if (status == 2) {
            String key = MyApplication.encryptionKey;
            String message = account.label + getString(R.string.account_inactive_message);
            String title = getString(R.string.account_inactive_header);
            Dialog dialog = alertDialog;
            // The first error builds and shows the dialog and keeps it in alertDialog. Later
            // errors only call show() again when that dialog is not already on screen, so one
            // dialog is visible at most.
            if (dialog == null) {
                AlertDialog.Builder brA = new AlertDialog.Builder(this);
                brA.setTitle(title);
                brA.setMessage(message).setCancelable(false).setPositiveButton(R.string.ok_lable, new DialogActionListener(this, 0));
                (alertDialog = brA.create()).show();
            } else if (!dialog.isShowing()) {
                alertDialog.show();
            }
        }
    }

    /**
     * The sync success callback does nothing in this activity. Only the error path changes the UI.
     */
    @Override
    public final void onLoginSuccess(int requestId, int code, int responseCode) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // super.onCreate must run before setContentView and before any fragment transaction, so
        // the FragmentManager is ready for the commits at the end of this method.
        super.onCreate(savedInstanceState);

        com.bumptech.glide.d_2.k(this);
        com.bumptech.glide.d_2.B(this);

        // Runs before setContentView, so any language change it applies to the context is already
        // in place when the layout and its strings are inflated.
        StickerUtils.applySavedLanguage(this);
        setContentView(R.layout.main_activity);

        // The stores are all built from the application, not the activity, so they do not keep
        // this activity alive after it is destroyed.
        app = (MyApplication) getApplicationContext();
        fm = getSupportFragmentManager();
        dataStore = new AccountStore(app);
        studentStore = new StudentInfoDao(app);
        appDb = new AppDatabase(app, 2);
        new ApiClient(app.getAesKey(), 10);

        // Initialize SQLCipher
        MyApplication application = app;
        String key = MyApplication.encryptionKey;
        // SQLCipher's native libraries have to be loaded before any encrypted database is opened,
        // so this happens before the database helper is registered and before the store queries
        // further down.
        SQLiteDatabase.loadLibs(application);
        MultiTypeHandler.initializeInstance2(new EclassDatabaseHelper(application));

        // The same "MyPrefsFile" is used to pass the ids to fragments and, further down, to read
        // the badge's last retrieve time.
        SharedPreferences myPrefs = app.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        Bundle extras = getIntent().getExtras();
        // When launched with extras, the three ids are taken from the intent and written back so
        // later launches without extras, and fragments, see the same values. Without extras, the
        // last saved ids are used, each 0 if never saved.
        if (extras != null) {
            accountId = extras.getInt("AppAccountID");
            studentId = extras.getInt("AppStudentID");
            accountStatus = extras.getInt("AccountStatus");

            // Write account parameters to preferences, for retrieval by Fragments
            SharedPreferences.Editor myPrefsEditor = myPrefs.edit();
            myPrefsEditor.putInt("AppAccountID", accountId);
            myPrefsEditor.putInt("AppStudentID", studentId);
            myPrefsEditor.putInt("AccountStatus", accountStatus);
            // apply() writes to disk in the background but updates the in-memory preferences at
            // once, so fragments reading them during this launch already see the new ids.
            myPrefsEditor.apply();

            // The GCM fields change only when the intent carries "IsFromGCM". An ordinary launch
            // keeps isFromGcm false and targetMessageGroupId 0, so the home screen opens alone.
            if (extras.containsKey("IsFromGCM")) {
                isFromGcm = extras.getBoolean("IsFromGCM");
                targetMessageGroupId = extras.getInt("TargetMessageGroupID");
            }
        } else {
            accountId = myPrefs.getInt("AppAccountID", 0);
            studentId = myPrefs.getInt("AppStudentID", 0);
            accountStatus = myPrefs.getInt("AccountStatus", 0);
        }

        // account, student and school are dereferenced below without null checks, so accountId and
        // studentId must point to stored rows. The school is found through the account's code, not
        // the student.
        account = dataStore.getAccount(accountId);
        student = studentStore.findByStudentId(studentId);
        school = dataStore.getSchoolInfo(account.code);
        studentInfo = appDb.findUserByStudentId(studentId);

        /*** NAVIGATION DRAWER TOGGLE **/
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Gives the drawer its open and close accessibility strings. syncState below makes the
        // indicator match whether the drawer starts open or closed.
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        drawer.addDrawerListener(new U5.c_2(this, 1));

        // sync the toggle indicator with the current drawer state
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list makes the menu icons draw in their own colours instead of the
        // NavigationView's tint.
        navigationView.setItemIconTintList(null);

        /*** SETUP DRAWER HEADER FOR STUDENT INFORMATION **/
        int layoutRes = MyApplication.allowedSources.contains("TW") ? R.layout.nav_header_tw : R.layout.nav_header;
        // Builds that use the "TW" source get nav_header_tw, whose header shows the student photo.
        // Other builds get nav_header with a background image.
        View header = LayoutInflater.from(this).inflate(layoutRes, null);
        navigationView.addHeaderView(header);
        // getHeaderView(0) returns the first header. This is the header just added only when the
        // NavigationView layout declares no header of its own.
        View headerView = navigationView.getHeaderView(0);

        TextView userName = (TextView) headerView.findViewById(R.id.nav_user_name);
        TextView userEmail = (TextView) headerView.findViewById(R.id.nav_user_email);
        ImageView profileImage = (ImageView) headerView.findViewById(R.id.user_icon);
        ImageView imageView = (ImageView) headerView.findViewById(R.id.imageView);

        // The header shows the student's name on the first line and the school's name in the view
        // meant for the email.
        userName.setText(student.getName());
        userEmail.setText(school.getName());

        if (MyApplication.allowedSources.contains("TW")) {
            String imageUrl = school.url + "/" + student.officialPhotoPath;
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(app).load(imageUrl).placeholder(R.drawable.ic_users))
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).centerCrop())
                    .error(android.R.color.transparent)).into(profileImage);
        } else {
            // Without "TW" the plain nav_bg background fills the header image view. profileImage
            // is left to the session loader's callback below.
            imageView.setBackgroundResource(R.drawable.nav_bg);
        }

        // The loader gets the account, school and app. Whatever it loads goes to a
        // HeaderImageCallback holding both header image views, so the header can change after
        // onCreate returns.
        SessionLoader sessionManager = new SessionLoader(account, school, app);
        sessionManager.callback = new HeaderImageCallback(this, imageView, profileImage, 5);
        sessionManager.load();
        /*** END **/

        /** default status for e enrolment, e enrolment display modules **/
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // schoolType must be non-null, because equals is called on it. Only exactly "K" counts as
        // kindergarten.
        boolean kindergarten = school.schoolType.equals("K");
        // The student's "ZenveTiaEnable" custom flag enables the feature only when it is exactly
        // "1". A null value or any other string gives 0.
        String zenveTiaEnable = new UserCustFlagDao(app).findUrl(student.appStudentId, "ZenveTiaEnable");
        int kgZenveTiaEnabled = zenveTiaEnable != null && zenveTiaEnable.equals("1") ? 1 : 0;
        StudentDatabase studentDb = new StudentDatabase(app, 4);
        // Kindergartens without the flag get the dc2_progen_blog title. For example, schoolType
        // "K" with flag "0" or no flag renames the item, while flag "1", or a school type other
        // than "K", keeps the title from the menu XML.
        if (kindergarten && kgZenveTiaEnabled == 0) {
            navigationView.getMenu().findItem(R.id.dc2).setTitle(R.string.dc2_progen_blog);
        }

        // TW builds set a resource id on each listed menu item in a single nested expression. The
        // calls run innermost first, starting from the home item, and the value of the outermost
        // call receives the title string.
        if (MyApplication.allowedSources.contains("TW")) {
            // assign the menu icons one after another; each call returns the next item
            C1_2.c(this, 2131230907,
                    C1_2.c(this, 2131230897,
                    C1_2.c(this, 2131230902,
                    C1_2.c(this, 2131230902,
                    C1_2.c(this, 2131230902,
                    C1_2.c(this, 2131230902,
                    C1_2.c(this, 2131230902,
                    C1_2.c(this, 2131230902,
                    C1_2.c(this, 2131230902,
                    C1_2.c(this, 2131230902,
                    C1_2.c(this, 2131230902,
                    C1_2.c(this, 2131230902,
                    C1_2.c(this, 2131230899,
                    C1_2.c(this, 2131230901,
                    C1_2.c(this, 2131230903,
                    C1_2.c(this, 2131230900,
                    C1_2.c(this, 2131230906,
                    C1_2.c(this, 2131230898,
                    C1_2.c(this, 2131230904,
                    C1_2.c(this, 2131230908,
                    C1_2.c(this, 2131230894,
                    C1_2.c(this, 2131230909,
                    C1_2.c(this, 2131230905, navigationView.getMenu().findItem(R.id.home_nav_view), navigationView,
                    R.id.push_message_nav_view),
                    navigationView, R.id.announcement_nav_view),
                    navigationView, R.id.notice_nav_view),
                    navigationView, R.id.group_nav_view),
                    navigationView, R.id.icalendar_nav_view),
                    navigationView, R.id.school_nav_view),
                    navigationView, R.id.dc2),
                    navigationView, R.id.pos),
                    navigationView, R.id.enrolment_nav_view),
                    navigationView, R.id.classroom_nav_view),
                    navigationView, R.id.e_payment_fragment_nav_view),
                    navigationView, R.id.e_payment_fragment_old_nav_view),
                    navigationView, R.id.e_payment_tng_nav_view),
                    navigationView, R.id.e_payment_elipay_nav_view),
                    navigationView, R.id.e_payment_tap_and_go_fragment_nav_view),
                    navigationView, R.id.e_payment_fps_nav_view),
                    navigationView, R.id.e_payment_visa_master_fragment_nav_view),
                    navigationView, R.id.e_payment_we_chat_fragment_nav_view),
                    navigationView, R.id.e_payment_fragment_multiple_nav_view),
                    navigationView, R.id.e_payment_fragment_sis_nav_view),
                    navigationView, R.id.e_attendance_nav_view),
                    navigationView, R.id.medical_caring_nav_view),
                    navigationView, R.id.notice_nav_view).setTitle(getString(2131951788));
            // These TW titles overwrite the XML titles of individual items, including About, which
            // the chain above does not reach.
            navigationView.getMenu().findItem(R.id.announcement_nav_view).setTitle(getString(2131951772));
            navigationView.getMenu().findItem(R.id.school_nav_view).setTitle(getString(2131951783));
            navigationView.getMenu().findItem(R.id.icalendar_nav_view).setTitle(getString(2131951773));
            navigationView.getMenu().findItem(R.id.classroom_nav_view).setTitle(getString(2131951779));
            navigationView.getMenu().findItem(R.id.enrolment_nav_view).setTitle(getString(2131951781));
            navigationView.getMenu().findItem(R.id.pos).setTitle(getString(2131951782));
            navigationView.getMenu().findItem(R.id.about_nav_view).setTitle(getString(2131951770));
        }

        // The incentive scheme title always comes from a school flag. It is the EN flag when the
        // language tag is exactly "en" and the CH flag for any other tag, such as "zh" or "en-GB".
        if (StickerUtils.currentLanguageTag().equals("en")) {
            navigationView.getMenu().findItem(R.id.incentive_scheme_nav_view)
                    .setTitle(studentDb.getSchoolFlag(account.code, "incentiveSchemeGeneral_ModuleTitleEN"));
        } else {
            navigationView.getMenu().findItem(R.id.incentive_scheme_nav_view)
                    .setTitle(studentDb.getSchoolFlag(account.code, "incentiveSchemeGeneral_ModuleTitleCH"));
        }

        // setting module label name
        String enrolmentWordingName = StickerUtils.currentLanguageTag().equals("en") ? "eEnrolmentClubWordingEN" : "eEnrolmentClubWordingCH";
        // Unlike the incentive title, the enrolment title changes only when the school has the
        // wording flag. A null result leaves the XML title.
        String enrolmentWording = studentDb.getSchoolFlag(account.code, enrolmentWordingName);
        if (enrolmentWording != null) {
            navigationView.getMenu().findItem(R.id.enrolment_nav_view).setTitle(enrolmentWording);
        }

        Boolean schoolNews = Boolean.FALSE;
        // iCalendar starts true on TW builds, but showICalendar below is forced to FALSE on TW. So
        // on TW the value computed here and in the loop has no effect on the iCalendar item.
        Boolean iCalendar = MyApplication.allowedSources.contains("TW") ? Boolean.TRUE : Boolean.FALSE;
        Boolean bodyTemperature = false;
        Boolean eHomework = false;
        Boolean macauHealthCode = false;
        Boolean rapidTests = false;
        Boolean schoolInfo = false;
        Boolean weeklyDiary = false;
        Boolean timetable = false;
        Boolean eLibPlus = false;
        Boolean schoolCalendar = false;
        Boolean classroom = false;
        Boolean iPortfolio = false;
        Boolean zenveTia = false;
        Boolean iMail = false;
        Boolean enrolment = false;
        Boolean ePos = false;
        Boolean eLearningTimetable = false;
        Boolean incentiveScheme = false;
        Boolean lessonAttendance = false;
        Boolean eKey = false;
        Boolean ePayment = false;
        Boolean ePaymentMultipleTopUp = false;
        Boolean ePaymentTng = false;
        Boolean ePaymentAlipay = false;
        Boolean ePaymentTapAndGo = false;
        Boolean ePaymentFps = false;
        Boolean ePaymentVisaMaster = false;
        Boolean ePaymentWeChat = false;
        Boolean ePaymentMultiple = false;
        Boolean ePaymentSis = false;
        Boolean eAtt = false;
        Boolean eSports = false;
        Boolean valriVo = false;
        Boolean swimmingGala = false;
        Boolean eReportCard = false;
        Boolean usualScore = false;
        Boolean eSurvey = false;
        Boolean physicalFitness = false;
        Boolean zenroDex = false;
        Boolean lanteRo = false;

        // Each module record for the student turns on the matching flag only when its recordStatus
        // is 1. For example {"eHW", 1} sets eHomework, while {"eHW", 0} or an unknown name leaves
        // every flag as it was. Names are matched exactly and case-sensitively, and repeated
        // records are harmless.
        for (HealthCodeItem module : (ArrayList<HealthCodeItem>) new AppDatabase(app, 3).listModuleAccess(studentId)) {
            String moduleName = module.moduleName;
            // moduleName must be non-null for status-1 records, because a Java switch on a null
            // String throws NullPointerException.
            if (module.recordStatus == 1) {
                switch (moduleName) {
                    case "eLearningTimetable":
                        eLearningTimetable = true;
                        break;
                    case "ePaymentAlipay":
                        ePaymentAlipay = true;
                        break;
                    case "usualscore":
                        usualScore = true;
                        break;
                    case "ePaymentMultipleTopUp":
                        ePaymentMultipleTopUp = true;
                        break;
                    case "ZenroDex":
                        zenroDex = true;
                        break;
                    case "ePaymentFps":
                        ePaymentFps = true;
                        break;
                    case "ePaymentSIS":
                        ePaymentSis = true;
                        break;
                    case "ePaymentTng":
                        ePaymentTng = true;
                        break;
                    case "bodyTemperature":
                        bodyTemperature = true;
                        break;
                    case "weeklyDiary":
                        weeklyDiary = true;
                        break;
                    case "ePaymentWeChat":
                        ePaymentWeChat = true;
                        break;
                    case "swimmingGala":
                        swimmingGala = true;
                        break;
                    case "eEnrolmentStudentView":
                        enrolment = true;
                        break;
                    case "ePaymentMultiple":
                        ePaymentMultiple = true;
                        break;
                    case "iCalendar":
                        iCalendar = true;
                        break;
                    case "zenveTia":
                        zenveTia = true;
                        break;
                    case "ePaymentVisaMaster":
                        ePaymentVisaMaster = true;
                        break;
                    case "schoolInfo":
                        schoolInfo = true;
                        break;
                    case "schoolNews":
                        schoolNews = true;
                        break;
                    case "classroom":
                        classroom = true;
                        break;
                    case "eHW":
                        eHomework = true;
                        break;
                    case "iPf":
                        iPortfolio = true;
                        break;
                    case "eAtt":
                        eAtt = true;
                        break;
                    case "eKey":
                        eKey = true;
                        break;
                    case "ePOS":
                        ePos = true;
                        break;
                    case "timetable":
                        timetable = true;
                        break;
                    case "iMail":
                        iMail = true;
                        break;
                    case "incentiveSchemeGeneral":
                        incentiveScheme = true;
                        break;
                    case "schoolCal":
                        schoolCalendar = true;
                        break;
                    // Unlike the other cases, this writes the field, not a local, because the
                    // group reminder fetch further down and code outside onCreate read it.
                    case "groupMessage":
                        hasGroupMessage = true;
                        break;
                    case "eReportCardKG":
                        eReportCard = true;
                        break;
                    case "ePayment":
                        ePayment = true;
                        break;
                    case "RapidAntigenTests":
                        rapidTests = true;
                        break;
                    case "physical_fitness":
                        physicalFitness = true;
                        break;
                    case "eLibPlus":
                        eLibPlus = true;
                        break;
                    case "lanteRo":
                        lanteRo = true;
                        break;
                    case "valriVo":
                        valriVo = true;
                        break;
                    case "lessonAttendance":
                        lessonAttendance = true;
                        break;
                    case "eSports":
                        eSports = true;
                        break;
                    case "eSurvey":
                        eSurvey = true;
                        break;
                    case "ePaymentTapAndGo":
                        ePaymentTapAndGo = true;
                        break;
                    case "MacauHealthCode":
                        macauHealthCode = true;
                        break;
                    default:
                        break;
                }
            }
        }

        Date startDate = AppDatabase.parseDate(studentDb.getSchoolFlag(school.schoolCode, "IPXStartDate"));
        if (startDate != null) {
            long differenceMill = System.currentTimeMillis() - startDate.getTime();
            int startDateCompare = differenceMill < 0L ? -1 : differenceMill == 0L ? 0 : 1;
        }

        // On TW builds the iCalendar item is hidden whatever the module records say. Elsewhere it
        // follows the "iCalendar" record.
        Boolean showICalendar = MyApplication.allowedSources.contains("TW") ? Boolean.FALSE : iCalendar;

        // Home and push messages appear for every student, with no module record needed.
        navigationView.getMenu().findItem(R.id.home_nav_view).setVisible(true);
        navigationView.getMenu().findItem(R.id.push_message_nav_view).setVisible(true);

        // set each item's visibility; each call returns the next item
        C1_2.d(lanteRo, C1_2.d(schoolNews, navigationView.getMenu().findItem(R.id.announcement_nav_view), navigationView,
                R.id.notice_nav_view), navigationView, R.id.health_declaration_nav_view)
                .setVisible(bodyTemperature);

        // At most one of the three health items is visible, with this precedence: Macau health
        // code, then rapid tests, then body temperature. For example, Macau and rapid both enabled
        // shows only the Macau item. Rapid alone shows the rapid item. Neither shows the
        // temperature item only if bodyTemperature is set.
        if (!macauHealthCode && !rapidTests) {
            navigationView.getMenu().findItem(R.id.health_declaration_nav_view).setVisible(bodyTemperature);
            navigationView.getMenu().findItem(R.id.macau_health_declaration_nav_view).setVisible(false);
            navigationView.getMenu().findItem(R.id.rapid_tests_nav_view).setVisible(false);
        } else if (macauHealthCode) {
            navigationView.getMenu().findItem(R.id.macau_health_declaration_nav_view).setVisible(macauHealthCode);
            navigationView.getMenu().findItem(R.id.health_declaration_nav_view).setVisible(false);
            navigationView.getMenu().findItem(R.id.rapid_tests_nav_view).setVisible(false);
        } else {
            navigationView.getMenu().findItem(R.id.rapid_tests_nav_view).setVisible(rapidTests);
            navigationView.getMenu().findItem(R.id.health_declaration_nav_view).setVisible(false);
            navigationView.getMenu().findItem(R.id.macau_health_declaration_nav_view).setVisible(false);
        }

        C1_2.d(classroom,
                C1_2.d(showICalendar,
                C1_2.d(schoolCalendar,
                C1_2.d(eLibPlus,
                C1_2.d(timetable,
                C1_2.d(weeklyDiary,
                C1_2.d(schoolInfo, C1_2.d(eHomework, navigationView.getMenu().findItem(R.id.homework_nav_view),
                navigationView, R.id.school_nav_view), navigationView, R.id.weekly_diary_nav_view),
                navigationView, R.id.timetable), navigationView, R.id.eLibPlus), navigationView, R.id.calendar),
                navigationView, R.id.icalendar_nav_view), navigationView, R.id.classroom_nav_view),
                navigationView, R.id.iPortfolio_nav_view).setVisible(iPortfolio);
        // About is visible for every student, like home and push messages.
        navigationView.getMenu().findItem(R.id.about_nav_view).setVisible(true);
        // The group item starts the nested visibility chain below, paired with hasGroupMessage,
        // and the chain ends by giving the me_plan item the zenroDex flag.
        MenuItem groupItem = navigationView.getMenu().findItem(R.id.group_nav_view);
        C1_2.d(physicalFitness,
                C1_2.d(eSurvey,
                C1_2.d(usualScore,
                C1_2.d(eReportCard,
                C1_2.d(swimmingGala,
                C1_2.d(valriVo,
                C1_2.d(eSports,
                C1_2.d(eAtt,
                C1_2.d(ePaymentSis,
                C1_2.d(ePaymentMultiple,
                C1_2.d(ePaymentWeChat,
                C1_2.d(ePaymentVisaMaster,
                C1_2.d(ePaymentFps,
                C1_2.d(ePaymentTapAndGo,
                C1_2.d(ePaymentAlipay,
                C1_2.d(ePaymentTng,
                C1_2.d(ePaymentMultipleTopUp,
                C1_2.d(ePayment,
                C1_2.d(eKey,
                C1_2.d(lessonAttendance,
                C1_2.d(incentiveScheme,
                C1_2.d(eLearningTimetable,
                C1_2.d(ePos,
                C1_2.d(enrolment,
                C1_2.d(iMail, C1_2.d(zenveTia, C1_2.d(hasGroupMessage, groupItem, navigationView, R.id.dc2),
                navigationView, R.id.imail), navigationView, R.id.enrolment_nav_view),
                navigationView, R.id.pos), navigationView, R.id.elearning_timetable),
                navigationView, R.id.incentive_scheme_nav_view), navigationView, R.id.lesson_attendance_nav_view),
                navigationView, R.id.eKey), navigationView, R.id.e_payment_fragment_nav_view),
                navigationView, R.id.e_payment_fragment_old_nav_view), navigationView, R.id.e_payment_tng_nav_view),
                navigationView, R.id.e_payment_elipay_nav_view), navigationView, R.id.e_payment_tap_and_go_fragment_nav_view),
                navigationView, R.id.e_payment_fps_nav_view), navigationView, R.id.e_payment_visa_master_fragment_nav_view),
                navigationView, R.id.e_payment_we_chat_fragment_nav_view), navigationView, R.id.e_payment_fragment_multiple_nav_view),
                navigationView, R.id.e_payment_fragment_sis_nav_view), navigationView, R.id.e_attendance_nav_view),
                navigationView, R.id.sports_nav_view), navigationView, R.id.medical_caring_nav_view),
                navigationView, R.id.swimming_gala_nav_view), navigationView, R.id.report_card_nav_view),
                navigationView, R.id.progress_report_nav_view), navigationView, R.id.survey_nav_view),
                navigationView, R.id.physical_fitness_nav_view), navigationView, R.id.me_plan_nav_view).setVisible(zenroDex);

        // The home fragment is always created here with both ids. It stays at the bottom of the
        // fragment stack because its transaction is not added to the back stack.
        homeFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("AppAccountID", accountId);
        bundle.putInt("AppStudentID", studentId);
        homeFragment.setArguments(bundle);

        // Fragments gathered here are pushed above home, one back-stack entry each, in list order.
        // The tag list is filled but the loop below commits every extra fragment with a null tag.
        List<Fragment> cartFragments = new ArrayList<>();
        List<String> cartFragmentTags = new ArrayList<>();
        if (isFromGcm) {
            // A GCM launch with group id 0 opens the push-message list with "IsFromGCM" true and
            // highlights code 1, the push-message item.
            if (targetMessageGroupId == 0) {
                pushMessageFragment = new PushMessageFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putInt("AppAccountID", accountId);
                bundle2.putInt("AppStudentID", studentId);
                bundle2.putBoolean("IsFromGCM", true);
                pushMessageFragment.setArguments(bundle2);
                cartFragments.add(pushMessageFragment);
                cartFragmentTags.add("PushMessageFragment");
                checkMenuItem(1);
            } else {
                // A GCM launch with a group id opens the group list, plus that group's
                // conversation when it exists, and highlights code 17, the group item.
                messageGroupFragment = new GroupMessageFragment2();
                Bundle bundle2 = new Bundle();
                bundle2.putInt("AppAccountID", accountId);
                bundle2.putInt("AppStudentID", studentId);
                messageGroupFragment.setArguments(bundle2);
                cartFragments.add(messageGroupFragment);

                // userInfo is dereferenced without a check, so the student must have a stored user
                // record. The group is looked up by school code, target group id and that user's
                // id.
                AppDatabase messageDb = new AppDatabase(app, 2);
                UserInfo userInfo = messageDb.findUserByStudentId(studentId);
                MessageGroup messageGroup = messageDb.findMessageGroupByGroupId(userInfo.schoolCode, targetMessageGroupId, userInfo.appUserInfoId);
                // If the group is not found, only the group list is pushed and the conversation is
                // skipped.
                if (messageGroup != null) {
                    Fragment fragment = new MessagingFragment();
                    Bundle bundle3 = new Bundle();
                    bundle3.putInt("AppUserInfoID", userInfo.appUserInfoId);
                    bundle3.putInt("AppMessageGroupID", messageGroup.appMessageGroupId);
                    fragment.setArguments(bundle3);
                    cartFragments.add(fragment);
                    cartFragmentTags.add("MessagingFragment");
                }
                checkMenuItem(17);
            }
        } else {
            // Highlighting home also stores its id in selectedMenuItemId. A first tap on Home is
            // then treated as unchanged and causes no fragment replace.
            checkMenuItem(0);
        }
        // Home is committed under the tag "HomeFragment" without a back-stack entry.
        // onActivityResult looks it up by that tag, and with nothing else on top, back presses
        // reach the exit logic in onBackPressed.
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.content_view, homeFragment, "HomeFragment");
        transaction.commit();
        // Each extra fragment gets its own back-stack entry. For a GCM group launch with a found
        // group the stack holds two entries, so back shows the group list, then home, then the
        // exit prompt.
        for (int i = 0; i < cartFragments.size(); i++) {
            FragmentTransaction transaction2 = fm.beginTransaction();
            transaction2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction2.replace(R.id.content_view, cartFragments.get(i), null);
            transaction2.addToBackStack(null);
            transaction2.commit();
        }

        // This receiver is not local: it listens for the app's CloseApplication action through the
        // context. It stays registered until onDestroy.
        closeAppReceiver = new MainBroadcastReceiver(this, 0);
        IntentFilter filter = new IntentFilter("com.ralravik.eclassstudent.CloseApplication");
        // From API 34 (Android 14), receivers registered at runtime need an export flag, so on
        // those versions registration goes through ReceiverRegistrar. Older versions call
        // registerReceiver directly.
        if (Build.VERSION.SDK_INT >= 34) {
            ReceiverRegistrar.register(this, closeAppReceiver, filter);
        } else {
            registerReceiver(closeAppReceiver, filter);
        }

        // Started with mode 0 and an empty Void array. It runs while onCreate goes on, so nothing
        // after this line waits for its result.
        new BackgroundTask(this, 0).execute(new Void[0]);

        /*** BADGE REQUEST **/
        MyApplication badgeApp;
        // The badge request is built from the BadgeCounter's own fields, read back with casts.
        // config holds the account Item, studentInfo the StudentInfo, account the SchoolInfo,
        // announcementStore an AppDatabase and requestSet an ApiClient.
        BadgeCounter badges = new BadgeCounter(account, school, student, badgeApp = app);
        Item badgeAccount = (Item) badges.config;
        // The session id is looked up by the account's count, the same value logout passes to
        // LoginActivity as the account id.
        String badgeSessionId = MyApplication.getSessionId(badgeApp, badgeAccount.count);
        SharedPreferences badgePrefs = badgeApp.getSharedPreferences("MyPrefsFile", 0);
        // The key for the last retrieve time is label plus code, Base64-encoded as UTF-8. For
        // example "A" and "B" give "QUI=". With Base64.DEFAULT a trailing newline is added, so any
        // code reading this preference has to encode the same way, newline included.
        String retrieveTimeKey = badgeAccount.label + badgeAccount.code;
        try {
            // UTF-8 is always available on Android, but if the exception were thrown, the raw
            // label-plus-code string would be used as the key.
            retrieveTimeKey = Base64.encodeToString(retrieveTimeKey.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null when no retrieve time was ever saved under this key. It is passed to the request
        // builder as it is.
        String latestRetrieveTime = badgePrefs.getString("PushMessageLatestRetrieveTime" + retrieveTimeKey, null);
        int badgeStudentId = ((StudentInfo) badges.studentInfo).appStudentId;
        boolean hasLanteRo = false;
        boolean hasSchoolNews = false;
        boolean hasWeeklyDiary = false;
        boolean hasEHomework = false;
        boolean hasELibPlus = false;
        boolean hasValriVo = false;
        boolean hasESurvey = false;
        boolean hasUsualScore = false;
        // A second pass over the same module records, this time for the badge student's
        // appStudentId. Only the eight modules below are flagged, and they decide which badge
        // counts the home request asks for. As in the first loop, a record counts only with
        // recordStatus 1.
        for (HealthCodeItem module : (ArrayList<HealthCodeItem>) ((AppDatabase) badges.announcementStore).listModuleAccess(badgeStudentId)) {
            String moduleName = module.moduleName;
            if (module.recordStatus == 1) {
                if (moduleName.equals("lanteRo")) {
                    hasLanteRo = true;
                }
                if (moduleName.equals("schoolNews")) {
                    hasSchoolNews = true;
                }
                moduleName.equals("eAtt");
                if (moduleName.equals("weeklyDiary")) {
                    hasWeeklyDiary = true;
                }
                if (moduleName.equals("eHW")) {
                    hasEHomework = true;
                }
                if (moduleName.equals("eLibPlus")) {
                    hasELibPlus = true;
                }
                if (moduleName.equals("valriVo")) {
                    hasValriVo = true;
                }
                if (moduleName.equals("eSurvey")) {
                    hasESurvey = true;
                }
                if (moduleName.equals("usualscore")) {
                    hasUsualScore = true;
                }
            }
        }
        SchoolInfo badgeSchool = (SchoolInfo) badges.account;
        Item requestAccount = (Item) badges.config;
        // Builds the home badge request from the student, school, session id, account, last
        // retrieve time and the eight module flags. It is serialized to a string and then
        // encrypted by the BadgeCounter's ApiClient.
        JSONObject badgeRequest = PaymentRequestBuilder.buildHomeRequest((StudentInfo) badges.studentInfo, badgeSchool, badgeSessionId,
                requestAccount, latestRetrieveTime, hasLanteRo, hasSchoolNews, hasWeeklyDiary, hasEHomework, hasELibPlus,
                hasValriVo, hasESurvey, hasUsualScore);
        JSONObject encryptedRequest = ((ApiClient) badges.requestSet).encryptRequest(badgeRequest.toString());
        // The API path is added straight after the school URL, so the URL must end with a
        // separator for this endpoint. The reply goes to ResponseCallback mode 7 together with the
        // BadgeCounter, and failures go to ErrorCallback mode 17.
        com.android.volley.toolbox.JsonObjectRequest jsonRequest = new com.android.volley.toolbox.JsonObjectRequest(((SchoolInfo) badges.account).url + "eclassappapi/index.php", encryptedRequest,
                new ResponseCallback(7, badges), new ErrorCallback(17));
        // Volley waits 20000 ms, then retries once with the timeout grown by 20000 × 1.0 to 40000
        // ms, so a silent server is given up to about 60 seconds in total.
        jsonRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0F));
        // The request joins the app-wide queue and runs in the background, so onCreate continues
        // without waiting for badge counts.
        RequestQueueHolder.getInstance(badgeApp).add(jsonRequest);
        // Two more BadgeCounter fetches, started after the badge request has been queued.
        badges.fetchUserSettings();
        badges.fetchMuteTime();
        /*** END **/

        if (hasGroupMessage) {
            // Runs only for students with the group-message module. BackgroundTask mode 1 starts,
            // then the reminder fetch for key userId + "_" + schoolCode, for example 123 and "S1"
            // give "123_S1", with the current account's session id.
            new BackgroundTask(this, 1).execute(new String[0]);
            GroupMessageApi gmc = new GroupMessageApi(studentInfo, app);
            String sessionID = MyApplication.getSessionId(app, accountId);
            gmc.fetchReminderMessage(student.userId + "_" + school.schoolCode, false, school, sessionID);
        }

        // The IPX dialog needs both "IPXStartDate" and "IPEJStopDate" to parse to dates. If either
        // flag is missing or unparseable, nothing is shown.
        StudentDatabase db = new StudentDatabase(app, 4);
        Date ipexJourneyStartDate = AppDatabase.parseDate(db.getSchoolFlag(school.schoolCode, "IPXStartDate"));
        String iPExJourneyStopDate = db.getSchoolFlag(school.schoolCode, "IPEJStopDate");
        Date ipexJourneyStopDate = AppDatabase.parseDate(iPExJourneyStopDate);
        if (ipexJourneyStartDate != null && ipexJourneyStopDate != null) {
            String schoolName;
            // Any language tag containing "zh", such as "zh" or "zh-TW", picks the Chinese school
            // name. All others pick the English name.
            if (StickerUtils.currentLanguageTag().contains("zh")) {
                schoolName = school.chineseName;
            } else {
                schoolName = school.englishName;
            }
            // The dialog appears only once the start time is strictly in the past. isEnded then
            // shows whether the stop time has passed too.
            if (System.currentTimeMillis() - ipexJourneyStartDate.getTime() > 0L) {
                boolean isEnded = System.currentTimeMillis() - ipexJourneyStopDate.getTime() > 0L;
                boolean isAppInstalled;
                try {
                    // Checks whether the companion IPX student app is on the device.
                    ApplicationInfo ai = MyApplication.instance.getPackageManager()
                            .getApplicationInfo("hk.eclass.ipx.student", 0);
                    if (ai != null) {
                        // A package that is installed but disabled counts as not installed, so the
                        // installation button title is shown for it.
                        isAppInstalled = ai.enabled;
                    } else {
                        isAppInstalled = false;
                    }
                } catch (PackageManager.NameNotFoundException ex) {
                    isAppInstalled = false;
                }
                // Before the stop date the message includes the raw stop-date flag string. After
                // it, the ended text is used instead.
                String message = isEnded
                        ? getString(R.string.ipej_ended_content)
                        : getString(R.string.ipej_switched_app_content, iPExJourneyStopDate);
                // Only the school name at the start of the message is bold. For example "ABC
                // School" makes the first 10 characters bold and leaves the message after the
                // space in normal weight.
                SpannableString spanText = new SpannableString(schoolName + " " + message);
                spanText.setSpan(new StyleSpan(Typeface.BOLD), 0, schoolName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The action button says add-on when the app is installed and enabled, and
                // installation otherwise.
                String buttonTitle = isAppInstalled
                        ? getString(R.string.ipej_addon_button_title)
                        : getString(R.string.ipej_installation_button_title);

                // The DialogHolder is filled by hand: inflated view, message text, three buttons,
                // dialog and listener. Its shown flag guards against showing the dialog twice.
                DialogHolder ipxJourney = new DialogHolder();
                ipxJourney.shown = false;
                View dialogView = LayoutInflater.from(this).inflate(2131558520, null);
                ipxJourney.view = dialogView;
                ipxJourney.messageView = (TextView) dialogView.findViewById(2131362772);
                ipxJourney.actionButton = (Button) ((View) ipxJourney.view).findViewById(2131362139);
                ipxJourney.exitButton = (Button) ((View) ipxJourney.view).findViewById(2131361979);
                ipxJourney.closeButton = (ImageButton) ((View) ipxJourney.view).findViewById(2131362129);
                // Built as cancelable here, but the cancelable setting below replaces this once
                // the end state is known.
                Dialog dialog = new AlertDialog.Builder(this).setView((View) ipxJourney.view).setCancelable(true).create();
                ipxJourney.dialog = dialog;
                // ColorDrawable(0) is fully transparent, so only the inflated layout's own
                // background is drawn, not the default dialog frame.
                if (dialog.getWindow() != null) {
                    ((AlertDialog) ipxJourney.dialog).getWindow().setBackgroundDrawable(new ColorDrawable(0));
                }
                ((ImageButton) ipxJourney.closeButton).setOnClickListener(new ActionClickListener(ipxJourney, 0));
                ((Button) ipxJourney.actionButton).setOnClickListener(new ActionClickListener(ipxJourney, 1));
                ((Button) ipxJourney.exitButton).setOnClickListener(new ActionClickListener(ipxJourney, 2));
                // The message and action views are null-checked before use, but the close and exit
                // buttons are not. The layout must contain both button ids.
                TextView messageView = (TextView) ipxJourney.messageView;
                if (messageView != null) {
                    messageView.setText(spanText);
                }
                TextView actionButton = (Button) ipxJourney.actionButton;
                if (actionButton != null) {
                    actionButton.setText(buttonTitle);
                }
                // Before the stop date the dialog can be dismissed: it is cancelable, with the
                // close button shown and the exit button gone. After the stop date it cannot be
                // cancelled, the close button is gone and only the exit button offers a way out.
                boolean cancelable = !isEnded;
                Dialog journeyDialog = (AlertDialog) ipxJourney.dialog;
                if (journeyDialog != null) {
                    journeyDialog.setCancelable(cancelable);
                    ((ImageButton) ipxJourney.closeButton).setVisibility(!isEnded ? View.VISIBLE : View.GONE);
                    ((Button) ipxJourney.exitButton).setVisibility(!isEnded ? View.GONE : View.VISIBLE);
                }
                // The result listener is attached after the buttons and text are set, just before
                // the dialog is shown.
                ipxJourney.listener = new DialogResultListener(1, this);
                Dialog shownDialog = (AlertDialog) ipxJourney.dialog;
                // shown is false at this point, so the dialog is shown once and flagged, which
                // keeps another show through this holder from repeating it.
                if (shownDialog != null && !ipxJourney.shown) {
                    shownDialog.show();
                    ipxJourney.shown = true;
                }
            }
        }
    }

    /**
     * Runs on every onResume. It reloads the account, and only when the stored status is 0 does it
     * start an AccountSyncTask whose results come back to onLoginError or onLoginSuccess.
     */
    public final void refreshAccount() {
        // The account field is replaced with the fresh row before the status check, so the rest of
        // the activity also sees the reloaded account. The second fetch just below reloads the
        // same row again before its code is read.
        if ((account = dataStore.getAccount(accountId)).status == 0) {
            String code = (account = dataStore.getAccount(accountId)).code;
            SchoolInfo schoolInfo = dataStore.getSchoolInfo(code);

            AccountSyncTask requestHandler = new AccountSyncTask(
                    account,
                    schoolInfo,
                    RequestQueueHolder.getInstance(this),
                    ((MyApplication) getApplicationContext()),
                    2);
            // The callback must be set before start, so that onLoginError can show the
            // inactive-account dialog for a result that arrives during or after start.
            requestHandler.callback = this;
            requestHandler.start(true, false);
        }
    }

    /**
     * Maps a tapped menu id to a module fragment, builds the fragment on first use with both ids
     * as arguments, and swaps it in when the drawer is already closed. Settings, About and Sign
     * out open an activity or dialog instead of a fragment.
     */
    public final boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // changed is false only when the tapped id equals the last id stored by checkMenuItem. For
        // example, after checkMenuItem(0) a tap on Home changes nothing, while a tap on Timetable
        // sets changed and selects the timetable fragment.
        boolean changed = selectedMenuItemId != id;
        fragmentChanged = changed;
        // Home reuses homeFragment when it exists, so its arguments stay those it was first built
        // with.
        if (id == R.id.home_nav_view) {
            if (changed) {
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", accountId);
                    bundle.putInt("AppStudentID", studentId);
                    homeFragment.setArguments(bundle);
                }

                currentFragment = homeFragment;
                currentFragmentTag = "HomeFragment";
            }
        } else if (id == R.id.push_message_nav_view) {
            // Unlike other items, the push-message list gets a new instance on each changed tap,
            // so it starts fresh and not from an earlier state.
            if (changed) {
                pushMessageFragment = new PushMessageFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("AppAccountID", accountId);
                bundle.putInt("AppStudentID", studentId);
                pushMessageFragment.setArguments(bundle);
            }

            // This item and Announcements assign currentFragment even when unchanged. No swap
            // follows, though, because fragmentChanged is false then.
            currentFragment = pushMessageFragment;
            currentFragmentTag = "PushMessageFragment";
        } else if (id == R.id.announcement_nav_view) {
            // Announcements reuse announcementFragment once built. The tag
            // "AnnouncementViewPagerFragment" is the name used to look it up.
            if (changed && announcementFragment == null) {
                announcementFragment = new NewsTabsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("AppAccountID", accountId);
                bundle.putInt("AppStudentID", studentId);
                announcementFragment.setArguments(bundle);
            }

            currentFragment = announcementFragment;
            currentFragmentTag = "AnnouncementViewPagerFragment";
        } else if (id == R.id.notice_nav_view) {
            String key = MyApplication.encryptionKey;
            // Like most items, Notices only picks a fragment on a changed tap. Repeating the
            // current item leaves currentFragment as it was.
            if (changed) {
                if (lanteRoFragment == null) {
                    lanteRoFragment = new NoticeTabsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", accountId);
                    bundle.putInt("AppStudentID", studentId);
                    lanteRoFragment.setArguments(bundle);
                }

                currentFragment = lanteRoFragment;
                // This tag differs from the field and class names, so look-ups by tag must use
                // "LanteRoWebViewFragment".
                currentFragmentTag = "LanteRoWebViewFragment";
            }
        } else if (id != R.id.health_declaration_nav_view && id != R.id.macau_health_declaration_nav_view
                && id != R.id.rapid_tests_nav_view) {
            // This branch covers every id except the three health items. All three fall to the
            // last else, where they share healthDeclarationFragment and the tag
            // "eTemperatureFragment".
            if (id == R.id.homework_nav_view) {
                if (changed) {
                    if (homeworkFragment == null) {
                        homeworkFragment = new SearchableTabFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        homeworkFragment.setArguments(bundle);
                    }

                    currentFragment = homeworkFragment;
                    currentFragmentTag = "EHomeworkViewPagerFragment";
                }
            } else if (id == R.id.school_nav_view) {
                if (changed) {
                    if (schoolInfoFragment == null) {
                        schoolInfoFragment = new SchoolInfoFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        schoolInfoFragment.setArguments(bundle);
                    }

                    currentFragment = schoolInfoFragment;
                    currentFragmentTag = "SchoolInfoFragment";
                }
            } else if (id == R.id.weekly_diary_nav_view) {
                if (changed) {
                    if (weeklyDiaryFragment == null) {
                        weeklyDiaryFragment = new WeeklyDiaryTabsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        weeklyDiaryFragment.setArguments(bundle);
                    }

                    currentFragment = weeklyDiaryFragment;
                    currentFragmentTag = "WeeklyDiaryViewPagerFragment";
                }
            } else if (id == R.id.timetable) {
                if (changed) {
                    if (timetableFragment == null) {
                        timetableFragment = new TimetableFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        timetableFragment.setArguments(bundle);
                    }

                    currentFragment = timetableFragment;
                    currentFragmentTag = "TimetableFragment";
                }
            } else if (id == R.id.eLibPlus) {
                if (changed) {
                    if (libraryFragment == null) {
                        libraryFragment = new LibraryTabsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        libraryFragment.setArguments(bundle);
                    }

                    currentFragment = libraryFragment;
                    currentFragmentTag = "ELibraryPlusViewPagerFragment";
                }
            } else if (id == R.id.calendar) {
                if (changed) {
                    if (calendarFragment == null) {
                        calendarFragment = new CalendarFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        calendarFragment.setArguments(bundle);
                    }

                    currentFragment = calendarFragment;
                    currentFragmentTag = "calendarFragment";
                }
            } else if (id == R.id.icalendar_nav_view) {
                if (changed) {
                    if (iCalendarFragment == null) {
                        iCalendarFragment = new ICalendarFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        iCalendarFragment.setArguments(bundle);
                    }

                    currentFragment = iCalendarFragment;
                    currentFragmentTag = "iCalendarFragment";
                }
            } else if (id == R.id.classroom_nav_view) {
                if (changed) {
                    if (classroomFragment == null) {
                        classroomFragment = new app.voicerecord.WebViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        classroomFragment.setArguments(bundle);
                    }

                    currentFragment = classroomFragment;
                    currentFragmentTag = "classroomFragment";
                }
            } else if (id == R.id.iPortfolio_nav_view) {
                if (changed) {
                    if (portfolioFragment == null) {
                        portfolioFragment = new PortfolioFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        portfolioFragment.setArguments(bundle);
                    }

                    currentFragment = portfolioFragment;
                    currentFragmentTag = "iPortfolioFragment";
                }
            } else if (id == R.id.group_nav_view) {
                if (changed) {
                    if (messageGroupFragment == null) {
                        int groupAccountId = accountId;
                        int groupStudentId = studentId;
                        GroupMessageFragment2 groupFragment = new GroupMessageFragment2();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", groupAccountId);
                        bundle.putInt("AppStudentID", groupStudentId);
                        groupFragment.setArguments(bundle);
                        messageGroupFragment = groupFragment;
                    }

                    currentFragment = messageGroupFragment;
                    currentFragmentTag = "MessageGroupListFragment";
                }
            } else if (id == R.id.dc2) {
                if (changed) {
                    if (dc2Fragment == null) {
                        dc2Fragment = new AlbumTabsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        dc2Fragment.setArguments(bundle);
                    }

                    currentFragment = dc2Fragment;
                    currentFragmentTag = "DC2ViewPagerFragment";
                }
            } else if (id == R.id.imail) {
                if (changed) {
                    if (imailFragment == null) {
                        imailFragment = new ImailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        imailFragment.setArguments(bundle);
                    }

                    currentFragment = imailFragment;
                    currentFragmentTag = "ImailFragment";
                }
            } else if (id == R.id.enrolment_nav_view) {
                if (changed) {
                    if (enrolmentFragment == null) {
                        enrolmentFragment = new EnrolmentFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        enrolmentFragment.setArguments(bundle);
                    }

                    currentFragment = enrolmentFragment;
                    currentFragmentTag = "EEnrolmentFragment";
                }
            } else if (id == R.id.pos) {
                if (changed) {
                    if (posFragment == null) {
                        posFragment = new SsoWebFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        posFragment.setArguments(bundle);
                    }

                    currentFragment = posFragment;
                    currentFragmentTag = "EPOSFragment";
                }
            } else if (id == R.id.elearning_timetable) {
                if (changed) {
                    if (eLearningTimetableFragment == null) {
                        eLearningTimetableFragment = new ELearningTimetableFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        eLearningTimetableFragment.setArguments(bundle);
                    }

                    currentFragment = eLearningTimetableFragment;
                    currentFragmentTag = "ELearningTimetableFragment";
                }
            } else if (id == R.id.incentive_scheme_nav_view) {
                if (changed) {
                    if (incentiveSchemeFragment == null) {
                        incentiveSchemeFragment = new IncentiveSchemeFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        incentiveSchemeFragment.setArguments(bundle);
                    }

                    currentFragment = incentiveSchemeFragment;
                    currentFragmentTag = "IncentiveSchemeFragment";
                }
            } else if (id == R.id.lesson_attendance_nav_view) {
                if (changed) {
                    if (lessonAttendanceFragment == null) {
                        lessonAttendanceFragment = new AttendanceFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        lessonAttendanceFragment.setArguments(bundle);
                    }

                    currentFragment = lessonAttendanceFragment;
                    currentFragmentTag = "LessonAttendanceFragment";
                }
            } else if (id == R.id.eKey) {
                if (changed) {
                    if (eKeyFragment == null) {
                        eKeyFragment = new EKeyFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        eKeyFragment.setArguments(bundle);
                    }

                    currentFragment = eKeyFragment;
                    currentFragmentTag = "EKeyFragment";
                }
            } else if (id == R.id.e_payment_tng_nav_view) {
                if (changed) {
                    // The moduleTag values 27 to 36 used for the payment items are the same codes
                    // checkMenuItem maps back to these items. For example 29 is both this TNG
                    // fragment's tag and the code that highlights the TNG item.
                    if (ePaymentTngFragment == null || ePaymentTngFragment.getArguments().getInt("moduleTag") != 29) {
                        ePaymentTngFragment = new PaymentHomeFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        bundle.putInt("moduleTag", 29);
                        ePaymentTngFragment.setArguments(bundle);
                    }

                    currentFragment = ePaymentTngFragment;
                    currentFragmentTag = "EPaymentTngFragment";
                }
            } else if (id == R.id.e_payment_elipay_nav_view) {
                if (changed) {
                    // The TNG, Alipay, Tap & Go, FPS, Visa/Master, WeChat and multiple-payment
                    // items all share ePaymentTngFragment and the tag "EPaymentTngFragment". The
                    // bundle is built when that field is null or holds another item's moduleTag.
                    if (ePaymentTngFragment == null || ePaymentTngFragment.getArguments().getInt("moduleTag") != 30) {
                        // getArguments() is read on the existing fragment without a null check.
                        // This relies on every PaymentHomeFragment stored in the field having been
                        // given a bundle here. Switching from Alipay (30) to FPS (32) builds a new
                        // fragment, and the next Alipay tap builds yet another one.
                        ePaymentTngFragment = new PaymentHomeFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        bundle.putBoolean("isAlipay", true);
                        bundle.putInt("moduleTag", 30);
                        ePaymentTngFragment.setArguments(bundle);
                    }

                    currentFragment = ePaymentTngFragment;
                    currentFragmentTag = "EPaymentTngFragment";
                }
            } else if (id == R.id.e_payment_tap_and_go_fragment_nav_view) {
                if (changed) {
                    if (ePaymentTngFragment == null || ePaymentTngFragment.getArguments().getInt("moduleTag") != 31) {
                        ePaymentTngFragment = new PaymentHomeFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        bundle.putBoolean("isTapAndGo", true);
                        bundle.putInt("moduleTag", 31);
                        ePaymentTngFragment.setArguments(bundle);
                    }

                    currentFragment = ePaymentTngFragment;
                    currentFragmentTag = "EPaymentTngFragment";
                }
            } else if (id == R.id.e_payment_fps_nav_view) {
                if (changed) {
                    if (ePaymentTngFragment == null || ePaymentTngFragment.getArguments().getInt("moduleTag") != 32) {
                        ePaymentTngFragment = new PaymentHomeFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        bundle.putBoolean("isFps", true);
                        bundle.putInt("moduleTag", 32);
                        ePaymentTngFragment.setArguments(bundle);
                    }

                    currentFragment = ePaymentTngFragment;
                    currentFragmentTag = "EPaymentTngFragment";
                }
            } else if (id == R.id.e_payment_visa_master_fragment_nav_view) {
                if (changed) {
                    if (ePaymentTngFragment == null || ePaymentTngFragment.getArguments().getInt("moduleTag") != 33) {
                        ePaymentTngFragment = new PaymentHomeFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        bundle.putBoolean("isVisaMaster", true);
                        bundle.putInt("moduleTag", 33);
                        ePaymentTngFragment.setArguments(bundle);
                    }

                    currentFragment = ePaymentTngFragment;
                    currentFragmentTag = "EPaymentTngFragment";
                }
            } else if (id == R.id.e_payment_we_chat_fragment_nav_view) {
                if (changed) {
                    if (ePaymentTngFragment == null || ePaymentTngFragment.getArguments().getInt("moduleTag") != 34) {
                        ePaymentTngFragment = new PaymentHomeFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        bundle.putBoolean("isWeChatPay", true);
                        bundle.putInt("moduleTag", 34);
                        ePaymentTngFragment.setArguments(bundle);
                    }

                    currentFragment = ePaymentTngFragment;
                    currentFragmentTag = "EPaymentTngFragment";
                }
            } else if (id == R.id.e_payment_fragment_multiple_nav_view) {
                if (changed) {
                    if (ePaymentTngFragment == null || ePaymentTngFragment.getArguments().getInt("moduleTag") != 35) {
                        ePaymentTngFragment = new PaymentHomeFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        bundle.putBoolean("isMultiplePayment", true);
                        bundle.putInt("moduleTag", 35);
                        ePaymentTngFragment.setArguments(bundle);
                    }

                    currentFragment = ePaymentTngFragment;
                    currentFragmentTag = "EPaymentTngFragment";
                }
            } else if (id == R.id.e_payment_fragment_nav_view) {
                if (changed) {
                    // The current and old ePayment items share ePaymentFragment. The bundle,
                    // including moduleTag, is built when that field is null or holds the other tag.
                    if (ePaymentFragment == null || ePaymentFragment.getArguments().getInt("moduleTag") != 27) {
                        ePaymentFragment = new EPaymentFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        bundle.putInt("moduleTag", 27);
                        ePaymentFragment.setArguments(bundle);
                    }

                    currentFragment = ePaymentFragment;
                    currentFragmentTag = "EPaymentFragment";
                }
            } else if (id == R.id.e_payment_fragment_old_nav_view) {
                if (changed) {
                    if (ePaymentFragment == null || ePaymentFragment.getArguments().getInt("moduleTag") != 28) {
                        ePaymentFragment = new EPaymentFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        bundle.putInt("moduleTag", 28);
                        ePaymentFragment.setArguments(bundle);
                    }

                    currentFragment = ePaymentFragment;
                    currentFragmentTag = "EPaymentFragment";
                }
            } else if (id == R.id.e_payment_fragment_sis_nav_view) {
                if (changed) {
                    // Only the SIS item uses ePaymentSisFragment, so it is built once with
                    // moduleTag 36 and no tag check.
                    if (ePaymentSisFragment == null) {
                        ePaymentSisFragment = new EPaymentSisFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        bundle.putInt("moduleTag", 36);
                        ePaymentSisFragment.setArguments(bundle);
                    }

                    currentFragment = ePaymentSisFragment;
                    currentFragmentTag = "EPaymentSISFragment";
                }
            } else if (id == R.id.e_attendance_nav_view) {
                if (changed) {
                    if (attendanceFragment == null) {
                        attendanceFragment = new AttendanceHostFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        attendanceFragment.setArguments(bundle);
                    }

                    currentFragment = attendanceFragment;
                    currentFragmentTag = "EAttendanceFragment";
                }
            } else if (id == R.id.sports_nav_view) {
                if (changed) {
                    if (sportFragment == null) {
                        sportFragment = new webview.WebViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        sportFragment.setArguments(bundle);
                    }

                    currentFragment = sportFragment;
                    currentFragmentTag = "ESportFragment";
                }
            } else if (id == R.id.medical_caring_nav_view) {
                if (changed) {
                    if (valriVoFragment == null) {
                        valriVoFragment = new ValriVoListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        valriVoFragment.setArguments(bundle);
                    }

                    currentFragment = valriVoFragment;
                    currentFragmentTag = "ValriVoFragment";
                }
            } else if (id == R.id.swimming_gala_nav_view) {
                if (changed) {
                    if (swimmingGalaFragment == null) {
                        swimmingGalaFragment = new SwimmingGalaFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        swimmingGalaFragment.setArguments(bundle);
                    }

                    currentFragment = swimmingGalaFragment;
                    currentFragmentTag = "SwimmingGalaFragment";
                }
            } else if (id == R.id.report_card_nav_view) {
                if (changed) {
                    if (reportCardFragment == null) {
                        reportCardFragment = new app.download.WebViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        reportCardFragment.setArguments(bundle);
                    }

                    currentFragment = reportCardFragment;
                    currentFragmentTag = "EReportCardFragment";
                }
            } else if (id == R.id.physical_fitness_nav_view) {
                if (changed) {
                    if (physicalFitnessFragment == null) {
                        physicalFitnessFragment = new FitnessFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        physicalFitnessFragment.setArguments(bundle);
                    }

                    currentFragment = physicalFitnessFragment;
                    currentFragmentTag = "PhysicalFitnessWebViewFragment";
                }
            } else if (id == R.id.me_plan_nav_view) {
                if (changed) {
                    if (zenroDexFragment == null) {
                        zenroDexFragment = new ZenroDexSubjectFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        zenroDexFragment.setArguments(bundle);
                    }

                    currentFragment = zenroDexFragment;
                    currentFragmentTag = "ZenroDexFragment";
                }
            } else if (id == R.id.progress_report_nav_view) {
                if (changed) {
                    if (progressReportFragment == null) {
                        int reportAccountId = accountId;
                        int reportStudentId = studentId;
                        ItemListFragment reportFragment = new ItemListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", reportAccountId);
                        bundle.putInt("AppStudentID", reportStudentId);
                        reportFragment.setArguments(bundle);
                        progressReportFragment = reportFragment;
                    }

                    currentFragment = progressReportFragment;
                    currentFragmentTag = "ProgressReportFragment";
                }
            } else if (id == R.id.survey_nav_view) {
                if (changed) {
                    if (surveyFragment == null) {
                        surveyFragment = new TabbedHostFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", accountId);
                        bundle.putInt("AppStudentID", studentId);
                        surveyFragment.setArguments(bundle);
                    }

                    currentFragment = surveyFragment;
                    currentFragmentTag = "ESurveyViewPagerFragment";
                }
            } else if (id == R.id.settings_nav_view) {
                // Settings and About open their own activities with both ids as extras and slide
                // in from the right. They set no currentFragment of their own.
                Intent intent = new Intent(MainActivity.this, SettingActionBarActivity.class);
                intent.putExtra("AppAccountID", accountId);
                intent.putExtra("AppStudentID", studentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else if (id == R.id.about_nav_view) {
                Intent intent = new Intent(MainActivity.this, AboutEClassBarActivity.class);
                intent.putExtra("AppAccountID", accountId);
                intent.putExtra("AppStudentID", studentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else if (id == R.id.nav_signout) {
                /*** CONFIRMATION DIALOG **/
                AlertDialog.Builder brA = new AlertDialog.Builder(this);
                // Sign out asks first. The dialog cannot be dismissed by touching outside it, OK
                // goes to DialogActionListener mode 1, and Cancel goes to DismissClickListener.
                brA.setTitle(R.string.common_confirmation);
                brA.setMessage(R.string.logout_confirmation_message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok_lable, new DialogActionListener(this, 1))
                        .setNegativeButton(R.string.cancel_lable, new DismissClickListener(5));
                brA.create().show();
                /*** END **/
            }
        } else if (changed) {
            // Health declaration, Macau health declaration and rapid tests all show this one
            // fragment instance. Which item the user tapped does not change the fragment's
            // arguments.
            if (healthDeclarationFragment == null) {
                healthDeclarationFragment = new HealthDeclarationFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("AppAccountID", accountId);
                bundle.putInt("AppStudentID", studentId);
                healthDeclarationFragment.setArguments(bundle);
            }

            currentFragment = healthDeclarationFragment;
            currentFragmentTag = "eTemperatureFragment";
        }

        // The tapped item is checked even when no fragment changes, including Settings, About and
        // Sign out.
        item.setChecked(true);

        // If the drawer is open, this only closes it. currentFragment, currentFragmentTag and
        // fragmentChanged then stay set, and the replace below runs only for taps made while the
        // drawer is already closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        } else if (fragmentChanged && currentFragment != null) {
            // first pop the FM stack
            if (fm.getBackStackEntryCount() > 0) {
                // Popping inclusively to the first back-stack entry clears every stacked module,
                // so the new one goes directly above home. For example a stack of group list and
                // conversation is cleared before Timetable is committed.
                int firstEntryID = fm.getBackStackEntryAt(0).getId();
                fm.popBackStack(firstEntryID, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            // The new fragment is committed under its tag. EKeyFragment and HomeFragment are found
            // again by these tags in onActivityResult.
            FragmentTransaction transaction2 = fm.beginTransaction();
            transaction2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction2.replace(R.id.content_view, currentFragment, currentFragmentTag);
            // Home is not put on the back stack. Going home leaves the stack empty, and the next
            // back press goes to the exit prompt in onBackPressed.
            if (!currentFragmentTag.equals("HomeFragment")) {
                transaction2.addToBackStack(null);
            }
            transaction2.commit();

            // Clearing the selection after the commit stops a later tap with nothing selected from
            // committing the same fragment again.
            currentFragment = null;
            currentFragmentTag = "";
            fragmentChanged = Boolean.FALSE;
        }
        // Returning true shows the item as the selected one in the drawer.
        return true;
    }

    /**
     * Opens the drawer from its start edge, the same edge onBackPressed checks.
     */
    public final void openDrawer() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
    }

    /**
     * Converts a numeric screen code into its menu item, checks that item, and stores its id in
     * selectedMenuItemId so that onNavigationItemSelected treats a tap on it as unchanged.
     * onCreate uses 0, 1 and 17, and codes 27 to 36 match the payment fragments' moduleTag values.
     */
    public final void checkMenuItem(int type) {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        int menuItemId;
        // Callers must pass one of the listed codes. 26 and any unlisted value set menuItemId to
        // 0, which is stored and then passed to findItem.
        switch (type) {
            case 0:
                menuItemId = R.id.home_nav_view;
                break;
            case 1:
                menuItemId = R.id.push_message_nav_view;
                break;
            case 2:
                menuItemId = R.id.announcement_nav_view;
                break;
            case 3:
                menuItemId = R.id.notice_nav_view;
                break;
            case 4:
                menuItemId = R.id.homework_nav_view;
                break;
            case 5:
                menuItemId = R.id.weekly_diary_nav_view;
                break;
            case 6:
                menuItemId = R.id.eLibPlus;
                break;
            case 7:
                menuItemId = R.id.timetable;
                break;
            case 8:
                menuItemId = R.id.school_nav_view;
                break;
            case 9:
                menuItemId = R.id.calendar;
                break;
            case 10:
                menuItemId = R.id.classroom_nav_view;
                break;
            case 11:
                menuItemId = R.id.iPortfolio_nav_view;
                break;
            case 12:
                menuItemId = R.id.dc2;
                break;
            case 13:
                menuItemId = R.id.imail;
                break;
            case 14:
                menuItemId = R.id.enrolment_nav_view;
                break;
            case 15:
                menuItemId = R.id.pos;
                break;
            case 16:
                menuItemId = R.id.elearning_timetable;
                break;
            case 17:
                menuItemId = R.id.group_nav_view;
                break;
            case 18:
                menuItemId = R.id.health_declaration_nav_view;
                break;
            case 19:
                menuItemId = R.id.macau_health_declaration_nav_view;
                break;
            case 20:
                menuItemId = R.id.rapid_tests_nav_view;
                break;
            case 21:
                menuItemId = R.id.incentive_scheme_nav_view;
                break;
            case 22:
                menuItemId = R.id.lesson_attendance_nav_view;
                break;
            case 23:
                menuItemId = R.id.about_nav_view;
                break;
            case 24:
                menuItemId = R.id.eKey;
                break;
            case 25:
                menuItemId = R.id.icalendar_nav_view;
                break;
            case 27:
                menuItemId = R.id.e_payment_fragment_nav_view;
                break;
            case 28:
                menuItemId = R.id.e_payment_fragment_old_nav_view;
                break;
            case 29:
                menuItemId = R.id.e_payment_tng_nav_view;
                break;
            case 30:
                menuItemId = R.id.e_payment_elipay_nav_view;
                break;
            case 31:
                menuItemId = R.id.e_payment_tap_and_go_fragment_nav_view;
                break;
            case 32:
                menuItemId = R.id.e_payment_fps_nav_view;
                break;
            case 33:
                menuItemId = R.id.e_payment_visa_master_fragment_nav_view;
                break;
            case 34:
                menuItemId = R.id.e_payment_we_chat_fragment_nav_view;
                break;
            case 35:
                menuItemId = R.id.e_payment_fragment_multiple_nav_view;
                break;
            case 36:
                menuItemId = R.id.e_payment_fragment_sis_nav_view;
                break;
            case 37:
                menuItemId = R.id.e_attendance_nav_view;
                break;
            case 38:
                menuItemId = R.id.sports_nav_view;
                break;
            case 39:
                menuItemId = R.id.medical_caring_nav_view;
                break;
            case 40:
                menuItemId = R.id.swimming_gala_nav_view;
                break;
            case 41:
                menuItemId = R.id.report_card_nav_view;
                break;
            case 42:
                menuItemId = R.id.progress_report_nav_view;
                break;
            case 43:
                menuItemId = R.id.survey_nav_view;
                break;
            case 44:
                menuItemId = R.id.physical_fitness_nav_view;
                break;
            case 45:
                menuItemId = R.id.me_plan_nav_view;
                break;
            default:
                menuItemId = 0;
                break;
        }
        // The id is stored before the item is checked, so a later tap on this item is treated as
        // unchanged.
        selectedMenuItemId = menuItemId;
        navigationView.getMenu().findItem(menuItemId).setChecked(true);
    }

    /**
     * Attaches a fresh menu_badge action view to the given item on each call, replacing any
     * earlier one, and styles it by whether message is exactly "0". message must be non-null, and
     * any other text, such as "00", counts as nonzero.
     */
    public final void updateBadge(
            NavigationView navigationView,
            int id,
            String message,
            boolean visibleMessageDestroy) {
        MenuItem group = navigationView.getMenu().findItem(id);

        // The badge layout is inflated again on each call, so the new view starts from layout
        // defaults. For the group item, the alert icon's state therefore comes from badgeVisible
        // rather than from the previous view.
        group.setActionView(R.layout.menu_badge);
        RelativeLayout relativeLayout = (RelativeLayout) group.getActionView();

        RelativeLayout topView = (RelativeLayout) relativeLayout.findViewById(R.id.badge3);
        TextView badge = (TextView) relativeLayout.findViewById(R.id.badge3_message);

        // The group item has two kinds of call. With visibleMessageDestroy true, only the alert
        // icon and badgeVisible are updated. With false, the count styling is applied and the
        // alert icon follows badgeVisible.
        if (id == R.id.group_nav_view) {
            ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.badge3_alert);
            // A nonzero message shows the alert and remembers it. For example "3" sets
            // badgeVisible true, and a later false call with "0" clears the text but keeps the
            // alert visible.
            if (visibleMessageDestroy) {
                badgeVisible = false;
                if (!message.equals("0")) {
                    imageView.setVisibility(View.VISIBLE);
                    badgeVisible = true;
                }
            } else {
                // For the group item a nonzero count gets the badge_offender background, and "0"
                // empties the badge text, the same rule used for the other items.
                if (!message.equals("0")) {
                    topView.setBackgroundResource(R.drawable.badge_offender);
                } else {
                    badge.setText("");
                }

                if (badgeVisible) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // Other items follow only the count rule: badge_offender background for nonzero, empty
            // text for "0".
            if (!message.equals("0")) {
                topView.setBackgroundResource(R.drawable.badge_offender);
            } else {
                badge.setText("");
            }
        }
    }

    /**
     * Sends results to the fragment that asked for them, by request code. 100 goes to every
     * attached fragment of four types, 4 to the visible eKey screen, and 5 to the visible home
     * screen.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Code 100 is passed to every fragment in the activity's FragmentManager that is a
            // PaymentHomeFragment, NoticeSignFragment, WebUploadFragment or PaymentTopUpFragment.
            // If one of them throws, the exception is printed and later fragments in the list are
            // skipped.
            case 100:
                try {
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof PaymentHomeFragment) {
                            String key = MyApplication.encryptionKey;
                            fragment.onActivityResult(requestCode, resultCode, data);
                        }
                        if (fragment instanceof NoticeSignFragment) {
                            String key = MyApplication.encryptionKey;
                            fragment.onActivityResult(requestCode, resultCode, data);
                        }
                        if (fragment instanceof WebUploadFragment) {
                            String key = MyApplication.encryptionKey;
                            fragment.onActivityResult(requestCode, resultCode, data);
                        }
                        if (fragment instanceof PaymentTopUpFragment) {
                            String key = MyApplication.encryptionKey;
                            fragment.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Code 100 also goes to the default handling after the fragments are called. Codes
                // 4 and 5 do not.
                super.onActivityResult(requestCode, resultCode, data);
                break;

            // Found by the "EKeyFragment" tag used when the eKey item is committed. If that screen
            // is absent or hidden, the result is dropped.
            case 4:
                EKeyFragment ekeyFragment = (EKeyFragment) getSupportFragmentManager().findFragmentByTag("EKeyFragment");
                if (ekeyFragment != null && ekeyFragment.isVisible()) {
                    ekeyFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;

            // Found by the "HomeFragment" tag used in onCreate and on navigation. The result
            // reaches it only while it is visible.
            case 5:
                HomeFragment home = (HomeFragment) getSupportFragmentManager().findFragmentByTag("HomeFragment");
                if (home != null && home.isVisible()) {
                    home.onActivityResult(requestCode, resultCode, data);
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Back closes an open drawer first, then pops stacked modules, and only on an empty stack asks
     * for a second press within two seconds to finish.
     */
    @Override
    public final void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        } else {
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
            String key = MyApplication.encryptionKey;
            // With an empty stack, two presses within 2000 ms finish the activity. For example
            // presses at 10000 and 11500 ms finish it, while 10000 and 12500 ms show the snackbar
            // again. The first press cannot finish, because lastBackPressedTime starts at 0.
            if (backStackCount == 0) {
                if (lastBackPressedTime + 2000L > System.currentTimeMillis()) {
                    finish();
                } else {
                    showSnackBar();
                }
                // The time is saved after either outcome, so each press starts a new two-second
                // window.
                lastBackPressedTime = System.currentTimeMillis();
            } else {
                // With stacked modules, the default handling pops the top one, going back toward
                // home.
                super.onBackPressed();
            }
        }
    }

    /**
     * Shows the short press-again-to-quit snackbar with an action handled by ClickActionListener
     * mode 18.
     */
    private void showSnackBar() {
        // R.id.content_view must be a CoordinatorLayout, or this cast throws. The same view hosts
        // the module fragments.
        View coordinatorLayout = (CoordinatorLayout) findViewById(R.id.content_view);
        Snackbar snackbar = Snackbar.make(coordinatorLayout,
                coordinatorLayout.getResources().getText(R.string.press_again_to_quit), Snackbar.LENGTH_SHORT);
        View.OnClickListener onClickListener = new ClickActionListener(18, this);
        snackbar.setAction(snackbar.getContext().getText(2131952100), onClickListener);
        // The action text colour is set through the snackbar view's first child as a
        // SnackbarContentLayout. This depends on the Material library's internal view order.
        int color = getResources().getColor(R.color.material_grey_100);
        ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView().setTextColor(color);
        snackbar.show();
    }

    /**
     * Undoes the close-app registration made in onCreate, the only place that receiver is
     * registered.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // onCreate registers this receiver on every launch, including through ReceiverRegistrar on
        // API 34 and up, so this unregister call has a registration to undo.
        unregisterReceiver(closeAppReceiver);
    }

    /**
     * Undoes the two local registrations made in onResume, so a paused screen gets no badge-reload
     * or password-change broadcasts.
     */
    @Override
    public final void onPause() {
        super.onPause();

        String key = MyApplication.encryptionKey;

        // unregister BroadcastReceiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(changePwdReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadBadgeReceiver);
    }

    /**
     * Registers the local receivers, re-checks the account through refreshAccount, then sends
     * "ReloadBadge" to refresh the badges on each return to this screen.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // Registration comes before the broadcast at the end of this method, so
        // reloadBadgeReceiver gets that broadcast itself.
        LocalBroadcastManager.getInstance(this).registerReceiver(changePwdReceiver, new IntentFilter("ChangePwdIntent"));
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadBadgeReceiver, new IntentFilter("ReloadBadge"));

        String key = MyApplication.encryptionKey;

        // refresh page
        refreshAccount();
        // getInstance on the application returns the same LocalBroadcastManager as getInstance on
        // the activity, because the manager is tied to the application context. The receiver
        // registered above is therefore reached.
        Intent reloadIntent = new Intent("ReloadBadge");
        LocalBroadcastManager.getInstance(app).sendBroadcast(reloadIntent);
    }
}
