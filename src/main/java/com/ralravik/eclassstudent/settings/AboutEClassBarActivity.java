/*
 * Shows the About eClass settings screen by placing an AboutEClassFragment in the activity's
 * content area, under an up-enabled action bar whose title depends on whether
 * MyApplication.allowedSources contains TW. A MultiActionReceiver for the CloseApplication
 * broadcast is registered in onCreate and kept until onDestroy. The shared-preference listener is
 * attached only between onResume and onPause.
 */
package com.ralravik.eclassstudent.settings;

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

import compat.ReceiverRegistrar;
import app.groupmessage.MultiActionReceiver;
import settingsui.AboutEClassFragment;
import app.sticker.StickerUtils;

public class AboutEClassBarActivity extends AppCompatActivity implements OnSharedPreferenceChangeListener {
	public SharedPreferences preferences;
	public MultiActionReceiver closeReceiver;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The exit animation pair is applied after super.onBackPressed so that it replaces the
		// default transition of the finishing screen.
		overridePendingTransition(2130772003, 2130772004);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        d_2.k(this);
		if (android.os.Build.VERSION.SDK_INT >= 21) {
	        this.setTaskDescription(StickerUtils.createTaskDescription());
		}

		MyApplication app = (MyApplication) this.getApplicationContext();
		Bundle extras = getIntent().getExtras();
		int acID = extras.getInt("AppAccountID");
		int StuID = extras.getInt("AppTeacherID");

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		ActionBar aBar = this.getSupportActionBar();
		aBar.setDisplayShowTitleEnabled(true);
		aBar.setDisplayUseLogoEnabled(false);
		aBar.setDisplayHomeAsUpEnabled(true);
    	if(MyApplication.allowedSources.contains("TW")){
    		aBar.setTitle(2131951770);
        }else{
    		aBar.setTitle(2131951668);
        }
		
        d_2.d(this);

		// Receiver for close application
		closeReceiver = new MultiActionReceiver(16, this);
		IntentFilter closeFilter = new IntentFilter("com.ralravik.eclassstudent.CloseApplication");
		// From API 34, registration goes through ReceiverRegistrar rather than the plain
		// registerReceiver call used on older versions.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			ReceiverRegistrar.register(this, closeReceiver, closeFilter);
		} else {
			registerReceiver(closeReceiver, closeFilter);
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Balances the registration made in onCreate, so the receiver does not stay attached after
        // the activity is destroyed.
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
		preferences.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onResume(){
		super.onResume();
		preferences.registerOnSharedPreferenceChangeListener(this);
		// The fragment is replaced on every resume, so returning from another screen builds a
		// fresh AboutEClassFragment.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new AboutEClassFragment()).commit();
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {}

}
