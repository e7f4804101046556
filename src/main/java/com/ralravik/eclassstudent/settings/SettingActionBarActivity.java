/*
 * Hosts the main settings screen. onCreate reads the account and student IDs from the launching
 * intent's extras, and each onResume hands them, with the application object, to a new
 * SettingFragment placed in the content area. While the activity is resumed it listens for
 * preference changes, and a change to pref_key_language_settings opens a confirmation dialog whose
 * texts follow the newly chosen language. A MultiActionReceiver for the CloseApplication broadcast
 * is registered in onCreate and removed in onDestroy.
 */
package com.ralravik.eclassstudent.settings;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.d_2;

import app.adapter.GenericDialogClickListener;
import compat.ReceiverRegistrar;
import app.groupmessage.MultiActionReceiver;
import app.torsatro.DismissClickListener;
import settingsui.SettingFragment;
import app.sticker.StickerUtils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingActionBarActivity extends AppCompatActivity implements OnSharedPreferenceChangeListener {
	
	public SharedPreferences preferences;
	public MultiActionReceiver closeReceiver;
	public MyApplication app;
	/**
	 * Copied from the intent in onCreate and passed on to each SettingFragment created in
	 * onResume.
	 */
	public int accountId;
	public int studentId;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(2130772003, 2130772004);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        d_2.k(this);
        
        if (android.os.Build.VERSION.SDK_INT >= 21) {
	        this.setTaskDescription(StickerUtils.createTaskDescription());
		}
        
        app = (MyApplication)this.getApplicationContext();
		Bundle extras = getIntent().getExtras();
		// A missing key yields 0 from getInt, and that 0 is passed to the fragment unchanged.
		this.accountId = extras.getInt("AppAccountID");
		this.studentId = extras.getInt("AppStudentID");
		
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
		ActionBar aBar = this.getSupportActionBar();
		aBar.setDisplayShowTitleEnabled(true);
		aBar.setDisplayUseLogoEnabled(false);
		aBar.setDisplayHomeAsUpEnabled(true);
		aBar.setTitle(2131952791);
		
        d_2.d(this);
        d_2.B(this);
        
		// Receiver for close application
		closeReceiver = new MultiActionReceiver(17, this);
		IntentFilter closeFilter = new IntentFilter("com.ralravik.eclassstudent.CloseApplication");
		// From API 34 the receiver is registered through ReceiverRegistrar; older versions use
		// registerReceiver directly.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			ReceiverRegistrar.register(this, closeReceiver, closeFilter);
		} else {
			registerReceiver(closeReceiver, closeFilter);
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(closeReceiver);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
    	 switch (item.getItemId()) {
    	 	// Respond to the action bar's Up/Home button
    	 	case android.R.id.home:
    	 	this.onBackPressed();
    	 	break;
    	 }
    	return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Unregistering here stops preference changes made while another screen is in front from
		// opening the dialog on this one.
		preferences.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onResume(){
		super.onResume();
		preferences.registerOnSharedPreferenceChangeListener(this);
		FragmentTransaction fragmentTransaction =
				getFragmentManager().beginTransaction();
		int accID = accountId;
		int StuID = studentId;
		MyApplication appV = app;
		SettingFragment settingFragment = new SettingFragment();
		// The fragment's fields are assigned directly before commit, so they are already set when
		// the fragment later goes through its own lifecycle.
		settingFragment.accountId = accID;
		settingFragment.studentId = StuID;
		settingFragment.app = appV;
		fragmentTransaction.replace(android.R.id.content, settingFragment)
				.commit();
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if(key.equals("pref_key_language_settings")) {
			AlertDialog.Builder builder;
		
			CharSequence messageText;
			CharSequence titleText;
			CharSequence positiveText;
			CharSequence negativeText;
		
			
			// A missing value is read as zh, which selects the same texts as zh_TW.
			String preferredLanguage = preferences.getString(key, "zh");
            // Each branch picks resource strings in the language just chosen, and any value other
            // than en or zh_CN falls back to the zh texts.
            if (preferredLanguage.equals("zh") || preferredLanguage.equals("zh_TW")) {
				titleText = getResources().getString(2131951764);
				messageText = getResources().getString(2131951869);
				positiveText = getResources().getString(2131951926);
				negativeText = getResources().getString(2131951858);
			} else if (preferredLanguage.equals("en")) {
				titleText = getResources().getString(2131951763); 
				messageText = getResources().getString(2131951868); 
				positiveText = getResources().getString(2131951925);
				negativeText = getResources().getString(2131951855);
			} else if (preferredLanguage.equals("zh_CN")) {
				titleText = getResources().getString(2131951765);
				messageText = getResources().getString(2131951870); 
				positiveText = getResources().getString(2131951927);
				negativeText = getResources().getString(2131951859);
			} else {
				titleText = getResources().getString(2131951764); 
				messageText = getResources().getString(2131951869);
				positiveText = getResources().getString(2131951926);
				negativeText = getResources().getString(2131951858);

			}
			
			// The positive button passes control to GenericDialogClickListener with code 10, and
			// the negative one to DismissClickListener with code 11.
			builder = new AlertDialog.Builder(this);
			builder.setTitle(titleText)
			       .setMessage(messageText)
			       .setPositiveButton(positiveText, new GenericDialogClickListener(10, this))
			       .setNegativeButton(negativeText, new DismissClickListener(11));
			
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	
	
}
