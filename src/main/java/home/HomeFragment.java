/*
 * Runs the main screen for one student account. onCreate reads the arguments, opens the local
 * stores and the encrypted database, and loads the account, school and student records.
 * onCreateView builds the header, banner, news list and weather panel, and switches on module
 * sections from the student's enabled module rows. Pull-to-refresh in onRefresh sends an encrypted
 * home request that carries those module flags and the last push-message retrieve time, a value
 * that saveRetrievedNews writes in MyPrefsFile. When the eKey module is on, a Bluetooth state
 * receiver and an EKeyController are created here; onDestroy tears them down, and permission and
 * activity results are passed to the controller.
 */
package home;

import app.student.HealthCodeItem;
import app.student.Item;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import app.session.BadgeCounter;
import session.SessionLoader;
import app.session.ImageLoadOptions;

import app.groupmessage.MultiActionReceiver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import app.adapter.WeeklyDiaryScrollListener;
import app.banner.BannerDbHelper;
import app.util.AppConstants;
import app.core.MultiTaskHandler;
import app.api.ApiClient;
import app.database.AccountStore;
import app.database.AppDatabase;
import app.database.DatabaseManager;
import app.database.EclassDatabaseHelper;
import app.database.MultiTypeHandler;
import app.database.SchoolDatabase;
import app.database.StudentDataStore;
import app.database.StudentDatabase;
import app.database.StudentInfoDao;
import app.database.UserCustFlagDao;
import app.dispatch.CallbackHandler;
import app.dispatch2.ApiResponseParser;
import app.main.handlers.ErrorListener;
import app.listeners.TaggedCallback;
import app.network.RetryPolicy;
import app.payment.PaymentRequestBuilder;
import androidx.core.content.ContextCompat;
import app.network.RequestQueueHolder;
import compat.ReceiverRegistrar;
import app.request.JsonRequest;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import app.sticker.StickerUtils;
import app.trace.TraceConfig;
import app.ble.scanner.BleController;
import app.ui.MultiTypeHolder;

/**
 * onCreate must run before onCreateView, because the view code reads student, account, school,
 * settingsDb and routeLoader, and all of them are set in onCreate.
 */
public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public int dialogState;
    public int itemCount;
    public Item account;
    public int accountId;
    public StudentInfo student;
    public SchoolInfo school;
    public RelativeLayout dailyChallengeRow;
    public ApiClient apiEncoder;
    public MultiTaskHandler requestQueue;
    /**
     * Module switches, all reset to false and then set in onCreateView from the enabled module
     * rows. onRefresh passes eight of them to buildHomeRequest, while hasEKey and hasBusArrival
     * only drive panel visibility here. weatherShown records which of the two weather panel
     * methods ran last.
     */
    public boolean hasLanteRo,hasSchoolNews,hasWeeklyDiary,hasEHomework,hasELibPlus,hasEKey,hasValriVo,hasBusArrival,hasESurvey,hasUsualScore,weatherShown;
    public View weatherPanel;
    public ImageView weatherIconView;
    public TextView weatherTemp, weatherRain, weatherWind, weatherClient;
    public SwipeRefreshLayout refreshLayout;
    public TextView headerTitle, headerSubtitle, schoolNameText;
    public ImageView leftIcon,rightIcon;

    public RelativeLayout leftPanel,rightPanel;
    /**
     * Passed to the first startAsyncLoad call in onCreateView; nothing in this class changes it,
     * so that call gets true.
     */
    public Boolean shouldRefresh = true;
    public ProgressBar loadingBar;
    /**
     * activeCount, pendingCount and pageIndex are all reset to 0 in onResume before a new load
     * starts.
     */
    public int activeCount;

    public int pendingCount;
    public ApiResponseParser dataHelper;

    public Timer bannerTimer;
    public int studentId;
    public int pageIndex;

    //EKey
    public GifImageView ekeyGif;
    public RelativeLayout ekeyPanel;
    public ConstraintLayout bannerLayout;
    public ArrayList bannerItems;
    /**
     * Created and registered at most once, in onCreateView when eKey is enabled; onDestroy checks
     * it before unregistering and before any ekeyController teardown.
     */
    public MultiActionReceiver bluetoothReceiver;
    public ApiResponseParser apiResponseParser;

    /**
     * The integer given to each store constructor is the only thing that tells instances of one
     * class apart, for example eventStore (1) and noticeStore (4).
     */
    public SchoolDatabase noticeStore,eventStore;
    public StudentDataStore messageStore,subjectStore;
    public AppDatabase timetableStore,calendarStore;
    public StudentDatabase settingsDb,feedStore,appStore;
    public BadgeCounter badgeCounter;
    public StudentInfoDao studentStore;
    public AccountStore accountDb;
    public BannerDbHelper routeLoader;
    public SectionedRecyclerViewAdapter newsAdapter;
    /**
     * Null unless eKey is enabled, so onActivityResult, onRequestPermissionsResult and onResume
     * each check it before use.
     */
    public EKeyController ekeyController;
    public HomeBannerAdapter bannerAdapter;
    public MultiTypeHolder typeHolder;
    public HomeDataCallback responseListener;
    public BusRouteCallback errorListener;
    public MyApplication app;
    public LinearLayout busArrivalLayout;
    public app.bus.BusEtaFragment downloadTask;

    /**
     * Parses a JSON array of school news into push messages for this account and student, and
     * inserts them into eventStore if any result. It then stores the current time under the
     * preference key preString. The time is written even when the parsed list is empty, so an
     * empty reply still moves the retrieve time forward.
     */
    public static void saveRetrievedNews(final HomeFragment HomeFragment, JSONArray schoolNews, final String preString) {
        ApiResponseParser apiResponseParser = HomeFragment.apiResponseParser;
        Item account = HomeFragment.account;
        ArrayList mList = apiResponseParser.parseNotifications(account.count, HomeFragment.student.appStudentId, account.code, schoolNews, HomeFragment.eventStore);
        if (!mList.isEmpty()) HomeFragment.eventStore.insertPushMessages(mList);
        Date currentTime = new Date();
        int e = AppConstants.flag;
        // Locale.US keeps the stored timestamp in ASCII digits whatever the device locale is.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
        String dateTime = dateformat.format(currentTime);
        String tag = MyApplication.TAG;
        // commit writes synchronously. onRefresh reads the key PushMessageLatestRetrieveTime plus
        // the encoded account from this same file and sends that value as the last retrieve time.
        HomeFragment.app.getSharedPreferences("MyPrefsFile", 0).edit().putString(preString, dateTime).commit();
    }

    /**
     * Sends an encrypted read-message request for the account label to the school's API path.
     * Replies go to a BusRouteCallback and failures to an ErrorCallback, both bound to the
     * fragment passed in.
     */
    public static void fetchHomeData(final HomeFragment HomeFragment) {
        String session = MyApplication.getSessionId(HomeFragment.app, HomeFragment.accountId);
        JSONObject requestJSON = PaymentRequestBuilder.buildReadMessageRequest(session,HomeFragment.account.label);
        JSONObject jsonObj = HomeFragment.apiEncoder.encryptRequest(requestJSON.toString());
        String subUrl = "eclassappapi/index.php";
        StringBuilder url = new StringBuilder();
        // No separator is added between school.url and the path, so the joined URL is only right
        // when school.url already ends with one.
        url.append(HomeFragment.school.url);
        url.append(subUrl);
        String urlString = url.toString();
        final JsonRequest request = new JsonRequest(urlString,jsonObj,new BusRouteCallback(HomeFragment),new ErrorCallback(HomeFragment),0);
        int TIMEOUT_MS=20000;int MAX_RETRIES=1;
        float BACKOFF_MULT=1.0f;
        // 20000 ms timeout, at most one retry and a backoff multiplier of 1.0. Every request built
        // in this class uses these same values.
        RetryPolicy retryPolicy=new RetryPolicy(TIMEOUT_MS,BACKOFF_MULT,MAX_RETRIES);
        request.retryPolicy=retryPolicy;
        C1_2.w(HomeFragment.app,request);
    }

    /**
     * Slides the weather panel along X after measure(0,0) gives its unconstrained width. When
     * needAnim is true it moves the full width; when false it moves the width minus 8 dp. The show
     * flag only picks the duration: 400 ms, or 0 for an instant jump. Example: a 300 px panel with
     * 8 dp at 16 px and needAnim false gives x = 284. weatherShown is cleared in every case.
     */
    public final void hideWeatherPanel(boolean show,boolean needAnim){weatherPanel.measure(0,0);int widthPanel=weatherPanel.getMeasuredWidth();int x=0;if(!needAnim){x=widthPanel-StickerUtils.dpToPx(app,8);}else{x=widthPanel;}int duration=0;if(show){duration=400;}weatherPanel.animate().translationX(x).setDuration(duration).setInterpolator(AnimationUtils.loadInterpolator(this.app,android.R.anim.decelerate_interpolator));weatherShown=false;}
    /**
     * Runs a new HomeLoadTask on each call, with the cacheOnly flag and no string arguments. Both
     * onCreateView and onResume call it, so the first display starts two tasks: first with
     * shouldRefresh, then with false.
     */
    public final void startAsyncLoad(boolean cacheOnly){new HomeLoadTask(this,cacheOnly).execute(new String[0]);}
    @SuppressLint({"WrongConstant"})
    public final void showWeatherPanel(boolean needAnim){weatherPanel.measure(0,0);int widthPanel=weatherPanel.getMeasuredWidth();int x;if(needAnim){x=StickerUtils.dpToPx(app,4);}else{x=widthPanel/2;}weatherPanel.animate().translationX(x).setDuration(400).setInterpolator(AnimationUtils.loadInterpolator(this.app,android.R.anim.decelerate_interpolator));weatherShown=true;}

    @Override
    public final void onRefresh() {
        refreshLayout.setRefreshing(true);
        String session = MyApplication.getSessionId(app, accountId);

        SharedPreferences prefs = app.getSharedPreferences("MyPrefsFile", 0);
        // The preference key comes from account label plus code. If UTF-8 encoding failed, the raw
        // concatenation would stay in use.
        String accountIdEncryped = account.label + account.code;
        try {
            // Flag 0 is Base64.DEFAULT, which ends the output with a newline, so the key carries
            // one too; any code that writes this key must encode it the same way.
            accountIdEncryped = Base64.encodeToString(accountIdEncryped.getBytes("UTF-8"), 0);
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        String timeKey = "PushMessageLatestRetrieveTime"+accountIdEncryped;
        // Null until news has been saved for this account; it is passed to buildHomeRequest as is.
        String getPushMessageLatestRetrieveTime = prefs.getString(timeKey,null);
        // The module flags are set in onCreateView before that method registers this refresh
        // listener, so they already match the enabled modules here.
        JSONObject requestJSON = PaymentRequestBuilder.buildHomeRequest(student,school, session,account, getPushMessageLatestRetrieveTime,hasLanteRo,hasSchoolNews,hasWeeklyDiary,hasEHomework,hasELibPlus,hasValriVo,hasESurvey,hasUsualScore);
        final JSONObject jsonObj = apiEncoder.encryptRequest(requestJSON.toString());

        String subUrl = "eclassappapi/index.php";
        StringBuilder url = new StringBuilder();
        url.append(school.url);
        url.append(subUrl);
        // HomeDataCallback mode 1 handles the home reply, and ErrorListener(8) takes failures.
        JsonRequest request = new JsonRequest(url.toString(), jsonObj, new HomeDataCallback(this, 1), new ErrorListener(8),0);
        int TIMEOUT_MS=20000;int MAX_RETRIES=1;
        float BACKOFF_MULT=1.0f;
        RetryPolicy retryPolicy=new RetryPolicy(TIMEOUT_MS,BACKOFF_MULT,MAX_RETRIES);
        request.retryPolicy=retryPolicy;
        RequestQueueHolder.getInstance(this.app).add(request);

        String tag = MyApplication.TAG;
        // Badge settings and mute time are fetched again on every refresh, alongside the home
        // request.
        badgeCounter.fetchUserSettings();
        badgeCounter.fetchMuteTime();

        // A second request, unencrypted, with method 0 and no body, handled by HomeDataCallback
        // mode 0. It is added straight to the underlying request queue instead of through the
        // holder's add.
        JsonRequest jsonRequest = new JsonRequest(0, "https://images.example/imgtw.json", null, new HomeDataCallback(this, 0), new ApiResponseParser(8), 0);
        int TIMEOUT_MS2=20000;int MAX_RETRIES2=1;
        float BACKOFF_MULT2=1.0f;
        RetryPolicy retryPolicy2=new RetryPolicy(TIMEOUT_MS2,BACKOFF_MULT2,MAX_RETRIES2);
        jsonRequest.retryPolicy=retryPolicy2;
        RequestQueueHolder.getInstance(app).getRequestQueue().add(jsonRequest);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5 is handled. Inside this block requestCode is always 5, so control
        // reaches the resultCode check: RESULT_OK resumes the controller's scan, and any other
        // result clears permissionRequested.
        if (requestCode == 5) {
            EKeyController ekmc = ekeyController;
            if (ekmc != null) {
                if (requestCode != 5) {
                    if (requestCode != 6) {
                        ekmc.getClass();
                    } else if (ApiClient.isLocationEnabled(ekmc.application)) {
                        ekmc.resumeScan();
                    } else {
                        ekmc.permissionRequested = false;
                        String tag = MyApplication.TAG;
                    }
                } else if (resultCode == Activity.RESULT_OK) {
                    ekmc.resumeScan();
                } else {
                    ekmc.permissionRequested = false;
                    String tag = MyApplication.TAG;
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pageIndex = 0;
        setHasOptionsMenu(true);
        this.activeCount = 0;
        this.app = (MyApplication) getActivity().getApplicationContext();

        //Get Info
        Bundle bundle = getArguments();
        // Without arguments, accountId and studentId stay 0 and every lookup below uses id 0.
        if (bundle != null) {
            this.accountId = bundle.getInt("AppAccountID");
            this.studentId = bundle.getInt("AppStudentID");
        }

        //Get Bus Info
        this.requestQueue = new MultiTaskHandler(getContext(), new BusRouteCallback(this), 28, false);
        MyApplication mainapp3 = this.app;
        TaggedCallback listener = new TaggedCallback(5, this.requestQueue);
        JsonRequest request = new JsonRequest(0,"https://data.etabus.gov.hk/v1/transport/kmb/route",null,listener,new ErrorListener(),1);
        int TIMEOUT_MS4 = 20000;
        int MAX_RETRIES4 = 1;
        float BACKOFF_MULT4 = 1.0f;
        RetryPolicy retryPolicy4 = new RetryPolicy(TIMEOUT_MS4, BACKOFF_MULT4, MAX_RETRIES4);
        request.retryPolicy = retryPolicy4;
        RequestQueueHolder.getInstance(mainapp3).add(request);

        String apiKey = this.app.getAesKey();
        String tag = MyApplication.TAG;
        // apiEncoder is built from the application's AES key, and every encrypted request body in
        // this class goes through it.
        ApiClient apiClient = new ApiClient(apiKey, 10);
        this.apiEncoder = apiClient;
        this.accountDb = new AccountStore(this.app);
        this.settingsDb = new StudentDatabase(this.app, 4);
        this.studentStore = new StudentInfoDao(this.app);
        this.eventStore = new SchoolDatabase(this.app, 1);
        this.messageStore = new StudentDataStore(this.app, 4);
        this.timetableStore = new AppDatabase(this.app, 0);
        this.noticeStore = new SchoolDatabase(this.app, 4);
        this.calendarStore = new AppDatabase(this.app, 2);
        this.subjectStore = new StudentDataStore(this.app, 0);
        this.typeHolder = new MultiTypeHolder(this.app, 23);
        this.feedStore = new StudentDatabase(this.app, 3);
        this.appStore = new StudentDatabase(this.app, 2);

        this.routeLoader = new BannerDbHelper(6);
        MyApplication context = this.app;
        // SQLCipher database setup
        SQLiteDatabase.loadLibs(context);
        EclassDatabaseHelper databaseHelper =new EclassDatabaseHelper(context);
        DatabaseManager.initializeInstance(databaseHelper);

        this.apiResponseParser = new ApiResponseParser(25);
        this.student = this.studentStore.findByStudentId(this.studentId);

        // Account
        this.account = this.accountDb.getAccount(accountId);

        this.school = this.accountDb.getSchoolInfo(this.account.code);

        this.badgeCounter = new BadgeCounter(this.account, this.school, this.student, this.app);
        new ArrayList<>();
        this.responseListener = new HomeDataCallback(this, 2);
        this.errorListener = new BusRouteCallback(this);
        return;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Set View
        View rootView = inflater.inflate(2131558636, container, false);
        Toolbar toolbar = rootView.findViewById(2131363493);
        AppBarLayout appBarLayout = rootView.findViewById(2131361936);
        CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(2131362131);
        CoordinatorLayout coordinatorLayout = rootView.findViewById(2131362725);
        RecyclerView newsRecyclerView =rootView.findViewById(2131362425);
        ImageView userIcon = rootView.findViewById(2131361983);
        ImageView dailyChallengeIcon =  rootView.findViewById(2131362165);
        loadingBar = rootView.findViewById(2131362978);
        UserCustFlagDao settingStore = new UserCustFlagDao(this.app);
        // Any non-empty stored daily-challenge URL gets &parLang= and the current language
        // appended, so base?x=1 becomes base?x=1&parLang=en.
        String d = settingStore.findUrl(this.studentId, "dailyChallengeUrl");
        if (d != null && d.length() > 0) {
            d += "&parLang=";
            d += StickerUtils.getLanguage();
        }
        // Hidden by default. It is shown below only when an enabled dailyChallenge module row
        // exists and the URL is non-empty.
        dailyChallengeIcon.setVisibility(View.GONE);
        Context context1 = getContext();

        final int HEALTH_CODE_STATUS_ENABLED=1;

        Iterator i=new AppDatabase(context1,3).listModuleAccess(this.studentId).iterator();
        // Status 1 counts as enabled and other statuses are skipped. The loop stops at the first
        // enabled dailyChallenge row, whether or not the icon was shown.
        while(i.hasNext()){HealthCodeItem h=(HealthCodeItem)i.next();String m=h.moduleName;if(h.recordStatus==HEALTH_CODE_STATUS_ENABLED){
            final String t="dailyChallenge";
            final int I=m.equals(t)?1:0;
        if (I != 0){
            if (d != null && d.length() > 0) {
                dailyChallengeIcon.setVisibility(View.VISIBLE);
            }
            break;
        }
        }
        }
        dailyChallengeIcon.setOnClickListener(new HomeActionClickListener( this, 3));


        CircleIndicator circleIndicator = rootView.findViewById(2131363484);
        Banner banner = rootView.findViewById(2131361987);
        this.bannerLayout = rootView.findViewById(2131362162);
        this.refreshLayout = rootView.findViewById(2131363421);
        this.busArrivalLayout = rootView.findViewById(2131363273);

        CardView cardView = rootView.findViewById(2131361989);
        Handler handler = new Handler();
        this.busArrivalLayout.setOnClickListener(new HomeActionClickListener( this, 4));

        this.dailyChallengeRow = rootView.findViewById(2131363247);

        this.headerTitle = rootView.findViewById(2131363817);

        this.leftIcon = rootView.findViewById(2131362460);
        this.rightIcon = rootView.findViewById(2131362459);

        this.leftPanel = rootView.findViewById(2131363271);
        this.rightPanel = rootView.findViewById(2131363272);

        this.headerSubtitle = rootView.findViewById(2131363816);
        String isShowWeatherInfo =  this.settingsDb.getSchoolFlag(account.code,"isShowWeatherInfo");
        if (isShowWeatherInfo != null) {boolean equals =isShowWeatherInfo.equals("1");}
        String tag = MyApplication.TAG;
        this.dailyChallengeRow.setVisibility(View.GONE);
        View findViewById = rootView.findViewById(2131361960);
        this.weatherPanel = findViewById;
        TextView schoolName = findViewById.findViewById(2131361959);
        this.schoolNameText = schoolName;
        TextView temperatureText = this.weatherPanel.findViewById(2131361958);
        this.weatherTemp = temperatureText;
        this.weatherRain = this.weatherPanel.findViewById(2131362652);
        this.weatherWind = this.weatherPanel.findViewById(2131362651);
        this.weatherIconView = rootView.findViewById(2131362859);
        this.weatherClient = rootView.findViewById(2131362875);
        this.ekeyGif = rootView.findViewById(2131363003);
        this.ekeyPanel = rootView.findViewById(2131363133);
        this.bannerItems = new ArrayList<>();
        // Banners come from the local store for this student and replace the empty list made just
        // above. The banner area is shown only if this list is non-empty.
        this.bannerItems =routeLoader.loadBanners(student.appStudentId);
        HomeBannerAdapter bannerAdapter = new HomeBannerAdapter(this,this.bannerItems);
        this.bannerAdapter = bannerAdapter;


        banner.setAdapter(bannerAdapter).setIndicator(circleIndicator, false);
        banner.setIndicatorWidth(StickerUtils.dpToPx(app,8), StickerUtils.dpToPx(app,8));
        banner.setIndicatorSelectedColorRes(2131099683);
        banner.setIndicatorNormalColorRes(2131099706);
        banner.setIndicatorSpace(StickerUtils.dpToPx(app,5));

        newsRecyclerView.setHasFixedSize(true);
        newsRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), 1, false));
        this.newsAdapter = new SectionedRecyclerViewAdapter();
        newsRecyclerView.setAdapter(this.newsAdapter);
        newsRecyclerView.addOnScrollListener(new WeeklyDiaryScrollListener(1));
        this.refreshLayout.setOnRefreshListener(this);
        // Regions containing TW get a single refresh colour; other regions get a four-colour
        // cycle.
        if(MyApplication.region.contains("TW")){
            this.refreshLayout.setColorSchemeResources(2131100639);
        } else {
            this.refreshLayout.setColorSchemeResources(2131099922, 2131099923, 2131099924, 2131099925);
        }
        // setVisibility(0) is View.VISIBLE and 8 is View.GONE.
        if (!this.bannerItems.isEmpty()) {
            this.bannerLayout.setVisibility(0);
        } else {
            this.bannerLayout.setVisibility(8);
        }
        // All module flags are reset before the scan, so a module disabled since the last view
        // creation is switched off again.
        this.hasLanteRo = false;
        this.hasSchoolNews = false;
        this.hasWeeklyDiary = false;
        this.hasEHomework = false;
        this.hasELibPlus = false;
        this.hasValriVo = false;
        this.hasBusArrival = false;
        this.hasEKey = false;
        this.hasESurvey = false;
        this.hasUsualScore = false;

        ArrayList healthCodeItemArrayList =new AppDatabase(app,3).listModuleAccess(this.studentId);
        Iterator i1 = healthCodeItemArrayList.iterator();
        while(i1.hasNext()){
            HealthCodeItem h=(HealthCodeItem)i1.next();
            // Each enabled row (status 1) sets at most one flag, by exact, case-sensitive name
            // match. Names without a flag here are ignored, and a duplicate row just sets the same
            // flag again.
            String m=h.moduleName;int status=h.recordStatus;String itemTag=MyApplication.TAG;if(status==HEALTH_CODE_STATUS_ENABLED){

                String t1="lanteRo";
                final int I1=m.equals(t1)?1:0;
                if(I1!=0){this.hasLanteRo=true;}
                String t2="schoolNews";
                final int I2=m.equals(t2)?1:0;
                if(I2!=0){this.hasSchoolNews=true;}
                String t3="eAtt";
                final int I3=m.equals(t3)?1:0;
                String t4="weeklyDiary";
                final int I4=m.equals(t4)?1:0;
                if(I4!=0){this.hasWeeklyDiary=true;}
                String t5="eHW";
                final int I5=m.equals(t5)?1:0;
                if(I5!=0){this.hasEHomework=true;}
                String t6="eLibPlus";
                final int I6=m.equals(t6)?1:0;
                if(I6!=0){this.hasELibPlus=true;}
                String t7="iMail";
                final int I7=m.equals(t7)?1:0;
                String t8="eKey";
                final int I8=m.equals(t8)?1:0;
                if(I8!=0){this.hasEKey=true;}
                String t9="iCalendar";
                final int I9=m.equals(t9)?1:0;
                String t10="busRealTimeArrivalInfo";
                final int I10=m.equals(t10)?1:0;
                    // Bus arrival needs both the module row and a region without TW.
                    if (I10 != 0) {
                        if(!MyApplication.region.contains("TW")){this.hasBusArrival=true;}
                    }
                String t11="valriVo";
                final int I11=m.equals(t11)?1:0;
                if(I11!=0){this.hasValriVo=true;}
                String t12="eSurvey";
                final int I12=m.equals(t12)?1:0;
                if(I12!=0){this.hasESurvey=true;}
                String t13="usualscore";
                final int I13=m.equals(t13)?1:0;
                if(I13!=0){this.hasUsualScore=true;}
            }
        }


        String mytext=MyApplication.TAG;
        toolbar.bringToFront();
        MainActivity mainActivity = (MainActivity) getActivity();
        // The toolbar becomes the activity's action bar, with the up indicator shown and no title;
        // pressing that indicator reaches onOptionsItemSelected.
        mainActivity.setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = mainActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(2131231235);
        }


        //Header Profile Setting
        FadeInNetworkImageView picture = rootView.findViewById(2131363408);
        TextView stuName = rootView.findViewById(2131363409);
        TextView courseInfo = rootView.findViewById(2131363406);
        TextView remark = rootView.findViewById(2131363660);

        ImageLoadOptions headerImageLoader = RequestQueueHolder.getInstance(getActivity()).imageLoader;
        // The photo URL is school.url, a slash, then officialPhotoPath.
        picture.setImageUrl(this.school.url + "/" + this.student.officialPhotoPath, headerImageLoader);
        stuName.setText(this.student.getName());

        StudentInfo studentInfoEnible = this.student;studentInfoEnible.getClass();
        // identityEng is used for English and identityCh for any other language. When the chosen
        // text is empty, the remark view keeps the visibility it has in the layout.
        String remarkStr;String langForRemark=StickerUtils.getLanguage();
            if(langForRemark.equals("en")){remarkStr=studentInfoEnible.identityEng;}
            else{remarkStr=studentInfoEnible.identityCh;}
        if (!remarkStr.isEmpty()) {
            remark.setVisibility(View.VISIBLE);
            remark.setText(remarkStr);
        }
        // The class line reads className - classNumber, for example 3A - 12.
        StringBuilder sb = new StringBuilder();
        sb.append(this.student.getClassName());
        sb.append(" - ");
        sb.append(this.student.classNumber);
        courseInfo.setText(sb.toString());
        ImageView weatherIcon=this.weatherIconView;



        RequestQueueHolder.getInstance(getContext()).getClass();
        SessionLoader remoteImageRequest = new SessionLoader( this.account,this.school,this.app);
        MultiTypeHolder menushow = new MultiTypeHolder(11,this,userIcon, weatherIcon, false);
        // The callback is assigned before load() so the result has a receiver; it gets both the
        // user icon and the weather icon views.
        remoteImageRequest.callback = menushow;
        remoteImageRequest.load();




        // Visibility and enabled state both follow hasBusArrival.
        if (this.hasBusArrival) {
            this.busArrivalLayout.setVisibility(View.VISIBLE);
            this.busArrivalLayout.setEnabled(true);
        } else {
            this.busArrivalLayout.setVisibility(View.GONE);
            this.busArrivalLayout.setEnabled(false);
        }
        this.weatherClient.setText(this.school.getName());
        this.weatherPanel.setOnClickListener(new HomeActionClickListener( this, 0));
        // show false makes this instant (duration 0), and needAnim true moves the panel a full
        // width, so the panel starts out moved aside and weatherShown starts false.
        hideWeatherPanel(false,true);
        startAsyncLoad(this.shouldRefresh);



        if (this.hasEKey) {
            this.ekeyPanel.setVisibility(View.VISIBLE);
            // The eKey_VIANS school flag becomes the key type, or 0 if absent; a non-numeric value
            // makes parseInt throw NumberFormatException. It is then saved as eKey_KeyType with
            // apply, which writes asynchronously.
            String status = this.settingsDb.getSchoolFlag(account.code,"eKey_VIANS");

            int valueForStatus = 0;
            if(status!=null){valueForStatus=Integer.parseInt(status);}

            SharedPreferences.Editor edit = this.app.getSharedPreferences("MyPrefsFile", 0).edit();
            edit.putInt("eKey_KeyType",valueForStatus);
            edit.apply();

            // Registered only once per fragment instance, for Bluetooth adapter state changes,
            // with events sent to an ErrorCallback for this fragment. On API 34 and above
            // registration goes through ReceiverRegistrar instead of registerReceiver.
            if(this.bluetoothReceiver==null){MultiActionReceiver receiver =new MultiActionReceiver(2);this.bluetoothReceiver=receiver;receiver.target=new ErrorCallback(this);IntentFilter ff=new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");if(Build.VERSION.SDK_INT>=34){ReceiverRegistrar.register(requireActivity(),receiver,ff);}else{requireActivity().registerReceiver(receiver,ff);}}
            // A new controller is built on every view creation; onResume hands the current one to
            // an open eKey dialog.
            ekeyController =new EKeyController(this.accountId, this.student, this.school ,valueForStatus, this.getActivity(), this);
            ekeyGif.setOnClickListener(new HomeActionClickListener( this,1));
        }

        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.bluetoothReceiver != null) {
            requireActivity().unregisterReceiver(this.bluetoothReceiver);
            EKeyController ekmc = this.ekeyController;
            if (ekmc != null) {
                String tag = MyApplication.TAG;
                CallbackHandler.getInstance().unregisterObserver(ekmc.controllerCallback);
                ((BleController) TraceConfig.get(ekmc.application)).stop();
                if (ekmc.reader != null && requireActivity().isFinishing() && ekmc.reader.context == getActivity()) {
                    ekmc.reader.context = null;
                }
            }
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Item id 16908332 opens MainActivity's drawer. The default handling then runs for every
        // item, including that one.
        if (item.getItemId() == 16908332) {
            ((MainActivity) getActivity()).openDrawer();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only codes 1 to 3 reach the controller, and grantResults[0] == 0 means
        // PERMISSION_GRANTED. Code 1 refused, with fine location missing but coarse location
        // granted, shows the controller's permission alert with argument 1.
        if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
            EKeyController ekmc = this.ekeyController;
            if (ekmc != null) {
                ekmc.getClass();
                if (requestCode != 1) {
                    if (requestCode != 2) {
                        if (requestCode != 3) {
                            if (requestCode == 5 && grantResults.length > 0 && grantResults[0] == 0) {
                                String tag = MyApplication.TAG;
                            }
                        } else if (grantResults.length > 0 && grantResults[0] == 0) {
                            String tag = MyApplication.TAG;
                        } else {
                            String tag = MyApplication.TAG;
                        }
                    } else if (grantResults.length > 0 && grantResults[0] == 0) {
                        String tag = MyApplication.TAG;
                    }
                } else if (grantResults.length > 0 && grantResults[0] == 0) {
                    String tag = MyApplication.TAG;
                } else {
                    MyApplication context = ekmc.application;
                    if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != 0 && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                        ekmc.showPermissionAlert(1);
                    }
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        this.pageIndex = 0;
        this.activeCount = 0;
        this.pendingCount = 0;

        String tag = MyApplication.TAG;

        ((MainActivity) getActivity()).checkMenuItem(0);

        startAsyncLoad(false);
        // An existing eKey dialog found by the tag homeEKeyDialogFragment is given the current
        // controller, because onCreateView replaces the controller each time the view is created.
        if (this.hasEKey && this.ekeyController != null) {
            EKeyDialogFragment HomeEKeyDialog = (EKeyDialogFragment) this.getFragmentManager().findFragmentByTag("homeEKeyDialogFragment");
            if (HomeEKeyDialog != null) {
                HomeEKeyDialog.controller = this.ekeyController;
            }
        }
    }
}
