/*
 * Lists the stored schools in a RecyclerView under a toolbar search field and returns the chosen
 * school's name to the activity that launched it. onCreate loads the list from AccountStore and
 * hands it to SchoolListAdapter, together with an empty filtered list and a reference back to this
 * activity. onCreateOptionsMenu builds the search view and sends its query text to a
 * MultiTypeCallback. setResultSchool is the exit path: it writes the name in the current language,
 * hides the keyboard and finishes with result code 1.
 */
package com.ralravik.eclassstudent.login;

import app.student.SchoolInfo;

import androidx.core.content.ContextCompat;

import app.adapter.MenuActionExpandListener;

import app.database.AccountStore;
import app.database.StudentDatabase;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.d_2;

import androidx.appcompat.app.ActionBar;
import app.base.BaseActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

import app.onboard.MultiTypeCallback;
import app.onboard.SchoolListAdapter;
import app.sticker.StickerUtils;
import app.touch.BrandBoard;
import app.payment.PaymentRequestBuilder;

public class SchoolListActivity extends BaseActivity {

	/**
	 * Application object, used as the Context for colours and strings in the menu setup; the cast
	 * throws ClassCastException if the application is not a MyApplication.
	 */
	public MyApplication app;
	public SchoolListAdapter schoolListAdapter;
	public ProgressBar progressBar;
	public AccountStore schoolStore;
	public ArrayList<SchoolInfo> schoolList;
	public StudentDatabase schoolAdapterHelper;
	public PaymentRequestBuilder cacheHelper;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	d_2.k(SchoolListActivity.this);

		setContentView(R.layout.school_list_activity);
		app = (MyApplication)getApplicationContext();
		setTaskDescription(StickerUtils.createTaskDescription());

		schoolStore = new AccountStore(getApplicationContext());
		Context context = getApplicationContext();
		schoolAdapterHelper = new StudentDatabase(context, 4);
		cacheHelper = new PaymentRequestBuilder(25);
		schoolList = schoolStore.getSchoolList();

		RecyclerView recyclerView = findViewById(R.id.recyclerView);
		progressBar = findViewById(R.id.prgLoading);
		
		// Lets the RecyclerView skip re-measuring itself when the adapter's contents change, so
		// the list's size must not depend on its item count.
		recyclerView.setHasFixedSize(true);
		Context mContext = recyclerView.getContext();
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		recyclerView.setOnTouchListener(new BrandBoard(3, this));
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		d_2.A(this, findViewById(R.id.theme_appbar));
		d_2.z(this, recyclerView);

		ActionBar actionbar = this.getSupportActionBar();
		actionbar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
		actionbar.setDisplayHomeAsUpEnabled(true);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.title_activity_account_school_list);
		
		// The adapter receives its data through field assignments rather than its constructor, so
		// all of them are done before setAdapter attaches it.
		schoolListAdapter = new SchoolListAdapter();
		schoolListAdapter.schoolNames = new String[]{"\u5b78", "\u6821", "\u66f8", "\u9662", "\u5c0f", "\u4e2d", "\u5b78\u6821", "\u5c0f\u5b78",
				"\u4e2d\u5b78", "\u66f8\u9662", "\u6e2c\u8a66", "\u516c\u53f8", "\u6fb3\u9580", "primary", "secondary",
				"school", "college", "test", "", ".", "(", ")", ":", "\uff1a", "-", "/", "http://www", "https://www",
				"eclass", "eclasscloud", "\u81fa", "\u5317", "\u5e02", "\u65b0", "\u79c1", "\u7acb", "\u9ad8", "\u7d1a",
				"\u570b", "\u90e8", "\u5e7c", "\u5152", "\u5712"};
		schoolListAdapter.allSchools = schoolList;
		// The filtered list starts empty and is a separate list object from allSchools, so the two
		// can differ.
		schoolListAdapter.filteredSchools = new ArrayList<>();
		schoolListAdapter.activity = this;
		recyclerView.setAdapter(schoolListAdapter);
		
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.school_list, menu);
		MenuItem item = menu.findItem(R.id.action_search);
		item.setActionView(R.layout.toolbar_search_view);
		RelativeLayout searchWrapper = (RelativeLayout) item.getActionView();
		SearchView sv = searchWrapper.findViewById(R.id.action_search_view);
		// Expanding the action view at once opens the search field as soon as the menu is built,
		// instead of waiting for a tap on the search icon.
		item.expandActionView();
		item.setOnActionExpandListener(new MenuActionExpandListener(5, this));
		// The black colours set here are defaults; both branches below set the hint, the text
		// colours and the background again.
		TextView textView = (SearchView.SearchAutoComplete) sv.findViewById(R.id.search_src_text);
		textView.setHintTextColor(app.getResources().getColor(R.color.black));
		textView.setTextColor(app.getResources().getColor(R.color.black));
		// When allowedSources contains "TW", the icon is tinted and a different hint string, text
		// colours and a white background are used instead of the grey background of the else
		// branch.
		if(MyApplication.allowedSources.contains("TW")) {
			ImageView searchIcon = sv.findViewById(R.id.search_mag_icon);
			searchIcon.setColorFilter(ContextCompat.getColor(app, 2131099684), PorterDuff.Mode.SRC_IN);
			textView.setHint(app.getResources().getString(R.string.SCH_SCH_INPUT));
			textView.setHintTextColor(app.getResources().getColor(2131099715));
			textView.setTextColor(app.getResources().getColor(2131099715));
			sv.setBackgroundResource(R.drawable.bkg_searchview_white);
		} else {
			textView.setHint(app.getResources().getString(R.string.SCH_SCHOOL_INPUT));
			textView.setHintTextColor(app.getResources().getColor(R.color.black));
			textView.setTextColor(app.getResources().getColor(R.color.black));
			sv.setBackgroundResource(R.drawable.bkg_searchview_grey);
		}
		textView.setCursorVisible(true);
		try {
			// Sets TextView's private cursor drawable by reflection; any failure, such as the
			// field being absent on the running platform, is caught and printed, and the default
			// cursor stays.
			Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
			mCursorDrawableRes.setAccessible(true);
			mCursorDrawableRes.set(textView, R.drawable.shape_search_cursor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sv.setOnQueryTextListener(new MultiTypeCallback(1, this));
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			// The up arrow behaves like Back, and the item is still passed on to the superclass
			// handler.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	public static void setResultSchool(SchoolListActivity activity, SchoolInfo selectedSchoolInfo) {
		// The launching intent itself is reused as the result, so any extras the caller put in it
		// are returned together with "school_name".
		Intent resultIntent = activity.getIntent();
		
		// Only the exact tag "en" selects englishName; any other tag, including a regional form
		// such as "en-GB", gets chineseName.
		if(StickerUtils.currentLanguageTag().equals("en")) {
			resultIntent.putExtra("school_name", selectedSchoolInfo.englishName);
		} else {
			resultIntent.putExtra("school_name", selectedSchoolInfo.chineseName);
		}

		InputMethodManager keyboard = (InputMethodManager)activity.getSystemService(
				INPUT_METHOD_SERVICE);
		// The keyboard is closed through the root view's window token before finishing, so it is
		// not left open over the caller's screen.
		keyboard.hideSoftInputFromWindow(activity.getWindow().getDecorView().getRootView().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		
		// Result code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the caller has to
		// compare against 1 to read the chosen name.
		activity.setResult(1, resultIntent);
		activity.finish();
	}
	
}
