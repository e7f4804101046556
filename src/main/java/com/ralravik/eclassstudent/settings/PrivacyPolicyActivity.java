/*
 * Shows the privacy policy in a WebView with JavaScript, DOM storage and file access enabled and
 * caching off, loading an address whose parLang value is the current language tag. Opening the
 * page this way also saves privacyLastUpdateCheck as true in MyPrefsFile. Downloads started from
 * the page go to a WebDownloadListener.
 */
package com.ralravik.eclassstudent.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ralravik.eclassstudent.R;
import com.bumptech.glide.c_2;
import com.bumptech.glide.d_2;

import app.download.WebDownloadListener;
import sso.WebChromeDispatcher;
import app.sticker.StickerUtils;

public class PrivacyPolicyActivity extends AppCompatActivity {
	
	public WebView w;
	public ProgressBar privacyPolicyProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When c_2.H() returns false, only c_2.O runs, with the page title string; no layout,
		// action bar or WebView is set up in that case.
		if (!c_2.H()) {
			c_2.O(this,
					this.getString(2131952659));
    	}else{

			this.setContentView(2131558460);
			d_2.k(this);
			d_2.B(this);
			d_2.d(this);
			
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				this.setTaskDescription(StickerUtils.createTaskDescription());
			} 
	
			ActionBar aBar = this.getSupportActionBar();
			aBar.setDisplayShowTitleEnabled(true);
			aBar.setDisplayUseLogoEnabled(false);
			aBar.setDisplayHomeAsUpEnabled(true);
			aBar.setTitle(2131952659);
	
			w = (WebView) findViewById(R.id.privacy_policy_view);
			privacyPolicyProgressBar = (ProgressBar) findViewById(R.id.privacy_policy_progress_bar);
	
			WebViewClient client = new WebViewClient();
			w.setWebViewClient(client);
			w.requestFocus();

			Context context = getApplicationContext();
			SharedPreferences preferences = context.getSharedPreferences(
					"MyPrefsFile", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();

			editor.putBoolean("privacyLastUpdateCheck", true);
			// commit writes synchronously, so the flag is stored before the page starts loading.
			editor.commit();

			w.setWebChromeClient(new WebChromeDispatcher(28, this));
			w.getSettings().setJavaScriptEnabled(true);
			w.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			w.getSettings().setDomStorageEnabled(true);
			w.getSettings().setAllowFileAccess(true);
			w.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			
			w.setDownloadListener(new WebDownloadListener(13,this));
	
			// The language tag is appended directly, so a tag of en makes the address end in
			// parLang=en.
			String privacyPolicyUrl = "https://twapps3.learning-portal.example/privacy_policy/index_tw.php?parLang="
					.concat(StickerUtils.currentLanguageTag());
			w.loadUrl(privacyPolicyUrl);
    	}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
    	 	// Respond to the action bar's Up/Home button
    	 	case android.R.id.home:
    	 	// Up behaves like back, and the superclass still handles the item afterwards.
    	 	this.onBackPressed();
    	 	break;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
