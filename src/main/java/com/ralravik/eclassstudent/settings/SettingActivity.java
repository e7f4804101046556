/*
 * Shows the settings screen as a framework PreferenceActivity, loading its preferences from an XML
 * resource and using the platform action bar instead of the support one. It listens for
 * shared-preference changes only while resumed. When pref_key_language_settings changes, it shows
 * a confirmation dialog in the language just selected. A MultiActionReceiver for the
 * CloseApplication broadcast is registered in onCreate and unregistered in onDestroy.
 */
package com.ralravik.eclassstudent.settings;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.ralravik.eclassstudent.includes.MyApplication;

import app.adapter.GenericDialogClickListener;
import compat.ReceiverRegistrar;
import app.groupmessage.MultiActionReceiver;
import app.torsatro.DismissClickListener;
import app.sticker.StickerUtils;

/**
 * Settings screen that reacts to changes through OnSharedPreferenceChangeListener.
 */
@SuppressWarnings("deprecation")
public class SettingActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	
	public SharedPreferences preferences;
	public MultiActionReceiver closeReceiver;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed so that the custom animations replace the default exit
		// transition.
		overridePendingTransition(2130772003, 2130772004);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences are added straight after super.onCreate, before the action bar and receiver
		// are set up.
		addPreferencesFromResource(2132148228);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        this.setTaskDescription(StickerUtils.createTaskDescription());
		}

		MyApplication app = (MyApplication) this.getApplicationContext();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// PreferenceActivity is not an AppCompatActivity, so the framework getActionBar is used
		// here.
		ActionBar aBar = this.getActionBar();
		aBar.setDisplayShowTitleEnabled(true);
		aBar.setDisplayUseLogoEnabled(false);
		aBar.setDisplayHomeAsUpEnabled(true);
		aBar.setTitle(2131952791);
		// Receiver for close application
		closeReceiver = new MultiActionReceiver(18, this);
		IntentFilter closeFilter = new IntentFilter("com.ralravik.eclassstudent.CloseApplication");
		// On API 34 and above the receiver is registered through ReceiverRegistrar; older versions
		// call registerReceiver.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			ReceiverRegistrar.register(this, closeReceiver, closeFilter);
		} else {
			registerReceiver(closeReceiver, closeFilter);
		}
	}

	@Override
    public void onDestroy() {
        super.onDestroy();

		// Pairs with the registration in onCreate so the receiver does not stay attached after the
		// activity is gone.
		unregisterReceiver(closeReceiver);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				this.onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPause() {
		super.onPause();
		preferences.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering in onResume and removing in onPause limits the dialog to changes made while
		// this screen is in front.
		preferences.registerOnSharedPreferenceChangeListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if(key.equals("pref_key_language_settings")) {
			AlertDialog.Builder builder;

			CharSequence messageText;
			CharSequence titleText;
			CharSequence positiveText;
			CharSequence negativeText;


			// Missing values default to zh, which uses the same texts as zh_TW and as any
			// unrecognised value.
			String preferredLanguage = preferences.getString(key, "zh");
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

			// This screen passes codes 11 and 12 to the two listeners, unlike the 10 and 11 used
			// by SettingActionBarActivity.
			builder = new AlertDialog.Builder(this);
			builder.setTitle(titleText)
					.setMessage(messageText)
					.setPositiveButton(positiveText, new GenericDialogClickListener(11, this))
					.setNegativeButton(negativeText, new DismissClickListener(12));

			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

}
