/*
 * Shows an onboarding page where a school name is typed with autocomplete suggestions drawn from
 * the schools stored in AccountStore, then moves on to the authorization-message page. onCreate
 * reads the step counter from the launching intent, wires the input to its adapter, listeners and
 * two buttons, and resets isAuthorized. When a SyncCallback login error arrives, its result code
 * sets isAuthorized. openAuthorizationMessage then forwards the typed name, the flag and the
 * incremented step counter before closing this page.
 */
package com.ralravik.eclassstudent.login;

import app.adapter.ActionFocusListener;
import app.adapter.ItemClickListener;

import app.groupmessage.SearchTextWatcher;

import sync.SyncCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralravik.eclassstudent.R;

import app.base.BaseActivity;

import app.network.RequestQueueHolder;

import java.util.ArrayList;

import app.onboard.SchoolSearchClickListener;
import app.onboard.SchoolArrayAdapter;
import app.database.AccountStore;
import app.sticker.StickerUtils;
import app.student.SchoolInfo;

public class OnboardPageSchoolListActivity extends BaseActivity implements SyncCallback {

    public AccountStore schoolStore;
    public RequestQueueHolder schoolSearchHelper;

    private static final int DEFAULT_STEP = -1;
    /**
     * Progress counter passed between onboarding pages; it stays 0 when the intent has no extras
     * and becomes DEFAULT_STEP when the extras lack "StepCount".
     */
    public int stepCount;

    /**
     * Boxed flag read when the next page is opened; onCreate sets it to false, so it is only true
     * after onLoginError sees a qualifying code.
     */
    public Boolean isAuthorized;

    public ProgressBar progressBar;
    public ScrollView scrollView;

    public AutoCompleteTextView schoolNameInput;
    public Button cancelButton;
    public Button confirmButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboard_page_school_list);
        setTaskDescription(StickerUtils.createTaskDescription());

        StickerUtils.applySavedLanguage(this);

        // Step count passed in the launching intent
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) stepCount = bundle.getInt("StepCount", DEFAULT_STEP);

        isAuthorized = false;

        // Components
        RelativeLayout rl = findViewById(R.id.rl_main);
        LinearLayout mainView = findViewById(R.id.mainView);
        scrollView = findViewById(R.id.scrollView);
        TextView welcome = findViewById(R.id.txtWelcome);
        TextView desc = findViewById(R.id.txtDescription);
        RelativeLayout form = findViewById(R.id.RR_addSchool);
        schoolNameInput = findViewById(R.id.edSchoolNameInput_AddSchool);
        cancelButton = findViewById(R.id.btnCancel_AddSchool);
        confirmButton = findViewById(R.id.btnAdd_AddSchool);
        progressBar = findViewById(R.id.prgLoading);

        schoolSearchHelper = RequestQueueHolder.getInstance(this);
        schoolStore = new AccountStore(getApplicationContext());

        ArrayList<SchoolInfo> schoolsList = schoolStore.getSchoolList();

        // Configure adapter for displaying autocomplete results
        Context context = getApplicationContext();
        SchoolArrayAdapter adapter = new SchoolArrayAdapter(context,
                R.layout.school_dropdown_list_record, R.id.textViewSchoolName);
        // The adapter gets its data by field assignment after construction, so these lines all run
        // before setAdapter attaches it. SchoolListActivity gives the same token list to its own
        // SchoolListAdapter.
        adapter.schoolNames = new String[]{"\u5b78", "\u6821", "\u66f8", "\u9662", "\u5c0f", "\u4e2d", "\u5b78\u6821", "\u5c0f\u5b78",
                "\u4e2d\u5b78", "\u66f8\u9662", "\u6e2c\u8a66", "\u516c\u53f8", "\u6fb3\u9580", "primary", "secondary",
                "school", "college", "test", "", ".", "(", ")", ":", "\uff1a", "-", "/", "http://www", "https://www",
                "eclass", "eclasscloud", "\u81fa", "\u5317", "\u5e02", "\u65b0", "\u79c1", "\u7acb", "\u9ad8", "\u7d1a",
                "\u570b", "\u90e8", "\u5e7c", "\u5152", "\u5712"};
        adapter.context = context;
        adapter.itemLayoutId = R.layout.school_dropdown_list_record;
        adapter.textViewId = R.id.textViewSchoolName;
        adapter.allSchools = schoolsList;
        schoolNameInput.setAdapter(adapter);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Each term is integer-divided, so a 2000 px tall screen gives 2000/2 - 2000/10 = 1000 -
        // 200 = 800 px, about 40% of the height.
        schoolNameInput.setDropDownHeight(displayMetrics.heightPixels/2 - displayMetrics.heightPixels/10);
        schoolNameInput.setOnItemClickListener(new ItemClickListener(7, OnboardPageSchoolListActivity.this));
        schoolNameInput.setOnFocusChangeListener(new ActionFocusListener(6, OnboardPageSchoolListActivity.this));
        schoolNameInput.addTextChangedListener(new SearchTextWatcher(2, OnboardPageSchoolListActivity.this));

        cancelButton.setOnClickListener(new SchoolSearchClickListener(OnboardPageSchoolListActivity.this, 0));
        confirmButton.setOnClickListener(new SchoolSearchClickListener(OnboardPageSchoolListActivity.this, 1));
    }

    // Any result code other than 4 or 8 marks the school as authorized, then the next page is opened
    @Override
    public final void onLoginError(int inputType, int responseType) {
        // Nothing here sets the flag back to false, so once true it stays true for the life of
        // this page.
        if(responseType != 4 && responseType != 8) this.isAuthorized = true;

        openAuthorizationMessage();
    }

    @Override
    public final void onLoginSuccess(int inputType, int urlPosition, int status)
    {
    }

    public final void openAuthorizationMessage() {
        // Incremented before it is bundled, so a page opened with StepCount 2 passes 3 on, and a
        // page opened with no extras at all passes 1.
        this.stepCount++;


        Intent i = new Intent(OnboardPageSchoolListActivity.this, OnboardPageAuthorizationMessageActivity.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean("IsAuthorized", isAuthorized);
        bundle.putInt("StepCount", stepCount);
        // The name sent on is whatever text is in the input at this moment, whether or not it was
        // picked from the suggestions.
        bundle.putString("SchoolName", schoolNameInput.getText().toString());

        i.putExtras(bundle);
        startActivity(i);

        // Zero animations make the switch instant, and finish removes this page so that Back from
        // the next page does not return here.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
