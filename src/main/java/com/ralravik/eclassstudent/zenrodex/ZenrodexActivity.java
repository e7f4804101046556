/*
 * Shows a single web page, whose URL comes from the launching intent's "url" extra, in a
 * full-screen WebView drawn behind a transparent status bar. onCreate sets the window flags,
 * configures the WebView and attaches download, page and chrome clients built with this activity.
 * Back walks the page history before leaving. Files picked for the page come back through
 * onActivityResult into filePathCallback. On a configuration change a task is posted after 100 ms,
 * and applySafeAreaInsets pushes the current system bar insets into the page's CSS.
 */
package com.ralravik.eclassstudent.zenrodex;

import listeners.ActivityTask;

import androidx.core.graphics.Insets;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.ralravik.eclassstudent.R;
import com.bumptech.glide.d_2;

import app.base.BaseActivity;


import app.zenrodex.DownloadHandler;
import app.download.WebClient;
import app.sticker.StickerUtils;
import sso.WebChromeDispatcher;

/**
 * Display a webpage
 * 
 */
public class ZenrodexActivity extends BaseActivity {
	
	public WebView webView;
	public ProgressBar progressBar;
	
	/**
	 * Pending file chooser callback; onActivityResult ignores results while it is null and, once
	 * it answers, sets it back to null so it is answered only once.
	 */
	public ValueCallback filePathCallback;
	// Request code of the page's permission requests, the same as the file chooser's.
	public static final int REQUEST_CODE = 1;
	public PermissionRequest pendingPermissionRequest;


    /**
     * Called when the activity is first created.
     */
    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenrodex);

		// Lets the layout extend under the status bar while keeping inset values stable as the
		// bars show or hide.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

		Window window = getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// FLAG_TRANSLUCENT_STATUS is cleared because setStatusBarColor has no effect while it is
		// set; the colour 0 below is fully transparent.
		attributes.flags &= ~flagTranslucentStatus;
		window.setAttributes(attributes);

		getWindow().setStatusBarColor(0);
		setTaskDescription(StickerUtils.createTaskDescription());

		RelativeLayout transcationProcessor = findViewById(R.id.theme_main_layout);
		webView = findViewById(R.id.webView);
		progressBar = findViewById(2131363026);

		d_2.z(this, transcationProcessor);

		webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);

		// LOAD_NO_CACHE sends every load to the network and ignores cached copies.
		webView.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE );

        // Configure the client to use when opening URLs
        webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.setDownloadListener(new DownloadHandler(0, this));
		webView.setWebViewClient(new WebClient(8, this));
		webView.setWebChromeClient(new WebChromeDispatcher(16, this));
        
       
        // Load the initial URL
		String origin = getIntent().getStringExtra("url");
		webView.loadUrl(origin);
    }

    @Override
	public final void onBackPressed() {
		// Back moves one step back in the page's history when there is one; only at the first page
		// does it close the activity.
		if(this.webView.canGoBack())
		{
			this.webView.goBack();
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		// Result of the file chooser, handed back to the page
		if (requestCode == 1) {
			if (this.filePathCallback == null) {
				return;
			}
			if (resultCode != RESULT_OK) {
				// A cancelled chooser is still answered with null and the callback is cleared, so
				// the page is not left waiting on it.
				this.filePathCallback.onReceiveValue(null);
				this.filePathCallback = null;
				return;
			}
			// On API levels above 29, a returned intent without data is treated as no intent,
			// which leaves uris null.
			if (intent != null && intent.getData() == null && Build.VERSION.SDK_INT > 29)
				intent = null;
			String intentString = intent == null ? null : intent.getDataString();

			Uri[] uris = null;
			// At most one URI reaches the page; a null array tells it that nothing was chosen.
			if (intentString != null) uris = new Uri[]{Uri.parse(intentString)};
			this.filePathCallback.onReceiveValue(uris);
			this.filePathCallback = null;
		}
	}

	@Override
	public final void onConfigurationChanged(@NonNull Configuration newConfiguration) {
		super.onConfigurationChanged(newConfiguration);
		// A Handler created here posts to the main thread, so the task runs 100 ms later rather
		// than inside this callback.
		new android.os.Handler().postDelayed(new ActivityTask(this, 22), 100L);
	}

	// Passes the system bar insets to the page as CSS safe-area variables, scaled from device dpi to 96 dpi
	public final void applySafeAreaInsets() {
		WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(this.webView);
		// The root insets are null while the WebView is not attached to a window; in that case the
		// page's variables are left unchanged.
		if (insets != null) {
			Object[] args = new Object[4];
			Insets edges = insets.getInsets(7);
			// densityDpi is dots per inch, not a scale factor, so each value is pixels / dpi * 96.
			// For example, a 63 px top inset at 420 dpi becomes 63 / 420 * 96 = 14.4, which rounds
			// to 14px.
			float density = getResources().getDisplayMetrics().densityDpi;
			WebView target = this.webView;
			args[0] = Math.round(edges.left / density * 96.0F);
			args[1] = Math.round(edges.right / density * 96.0F);
			args[2] = Math.round(edges.top / density * 96.0F);
			args[3] = Math.round(edges.bottom / density * 96.0F);
			// Math.round on a float yields an int, matching the four %d placeholders in the order
			// left, right, top, bottom; the null callback discards the script's result.
			target.evaluateJavascript(String.format("document.documentElement.style.setProperty('--safe-area-inset-left', '%dpx');document.documentElement.style.setProperty('--safe-area-inset-right', '%dpx');document.documentElement.style.setProperty('--safe-area-inset-top', '%dpx');document.documentElement.style.setProperty('--safe-area-inset-bottom', '%dpx');",
					args), null);
		}
	}

}
