package com.ralravik.eclassstudent.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ralravik.eclassstudent.R;

import app.download.WebDownloadListener;
import app.sticker.StickerUtils;
import sso.WebChromeDispatcher;

/**
 * Terms of use page opened from the login screen; it works like the privacy policy page and
 * shares its layout.
 */
public class TermsOfUseActivity extends AppCompatActivity {

	public WebView webView;
	public ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);

		ActionBar aBar = getSupportActionBar();
		aBar.setDisplayShowTitleEnabled(true);
		aBar.setDisplayHomeAsUpEnabled(true);
		aBar.setTitle(R.string.terms_of_use);

		webView = (WebView) findViewById(R.id.privacy_policy_view);
		progressBar = (ProgressBar) findViewById(R.id.privacy_policy_progress_bar);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeDispatcher(29, this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Downloads started from the page are handed to WebDownloadListener.
		webView.setDownloadListener(new WebDownloadListener(14, this));

		// Same host as the privacy policy, in the language of the app.
		webView.loadUrl("https://twapps3.learning-portal.example/terms_of_use/index_tw.php?parLang="
				.concat(StickerUtils.currentLanguageTag()));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
