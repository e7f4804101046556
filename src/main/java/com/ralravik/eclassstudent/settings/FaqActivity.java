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
import com.bumptech.glide.c_2;
import com.bumptech.glide.d_2;

import sso.WebChromeDispatcher;
import app.sticker.StickerUtils;

/**
 * FaqActivity is a WebView page that loads the FAQ.
 */
public class FaqActivity extends AppCompatActivity {

	public WebView w;
	public ProgressBar faqProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When c_2.H() is false, only c_2.O runs with the FAQ title. No layout is set and the
		// WebView is never created.
		if (!c_2.H()) {
			c_2.O(this,
					this.getString(2131952161));
		} else {

			this.setContentView(2131558443);

			d_2.k(this);
			d_2.B(this);

			w = (WebView) findViewById(R.id.faqw);
	
			faqProgressBar = (ProgressBar) findViewById(R.id.faq_progress_bar);
	
			ActionBar aBar = this.getSupportActionBar();
			aBar.setDisplayShowTitleEnabled(true);
			aBar.setDisplayUseLogoEnabled(false);
			aBar.setDisplayHomeAsUpEnabled(true);
			aBar.setTitle(2131952161);
			d_2.d(this);
	
			WebViewClient client = new WebViewClient();
			w.setWebViewClient(client);
			w.requestFocus();

			w.setWebChromeClient(new WebChromeDispatcher(27, this));
			w.getSettings().setJavaScriptEnabled(true);
			w.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			w.getSettings().setDomStorageEnabled(true);
			w.getSettings().setAllowFileAccess(true);
			// LOAD_NO_CACHE fetches the FAQ from the network on every load.
			w.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	
			/* if the language tag is English, then use the link for the English FAQ site. */
			if (StickerUtils.currentLanguageTag().equals("en"))
			{
				w.loadUrl("https://www.learning-portal.example/en/faq-stu/");
			} else // otherwise use the link for the default FAQ site.
			{
				w.loadUrl("https://www.learning-portal.example/faq-stu/ ");
			}
		}
	}

	/**
	 * Handle the event of the up navigation button used in the action-bar
	 * by ending the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
    	 	case android.R.id.home:
	    		// Up finishes directly and reports the item as handled, instead of going through
	    		// onBackPressed.
	    		this.finish();
	    	 	return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
