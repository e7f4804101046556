/*
 * Shows the school's password-change web page inside a WebView instead of a native form. onCreate
 * takes the page address from the ldapUrl extra, sets up the toolbar with an up arrow, configures
 * the WebView and loads the page. A missing extra leaves the WebView empty. The up item finishes
 * the activity.
 */
package com.ralravik.eclassstudent.account;

import android.os.Bundle;
import android.support.v4.media.session.b_2;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.d_2;
import com.google.android.material.appbar.AppBarLayout;

import androidx.appcompat.app.ActionBar;
import app.base.BaseActivity;

import sso.WebChromeDispatcher;
import sso.BackKeyListener;

public class AccountChangePasswordLDAPActivity extends BaseActivity {
    public Toolbar toolbar;
    public WebView webView;

    public String ldapUrl;
    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        d_2.k(this);
        setContentView(R.layout.activity_account_change_ldap_password);
        Bundle extras = getIntent().getExtras();
        this.ldapUrl = extras.getString("ldapUrl");
        RelativeLayout relativeLayout = findViewById(R.id.relativeLayout);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.webView = (WebView) findViewById(R.id.webView);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        Toolbar toolbar = this.toolbar;
        toolbar.setTitle(R.string.settings_change_password);
        setSupportActionBar(toolbar);
        MyApplication myApplication = (MyApplication) getApplicationContext();
        b_2.n(this.toolbar);
        d_2.A(this, appBarLayout);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setHomeAsUpIndicator(R.drawable.baseline_keyboard_backspace_white_24);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        d_2.z(this, relativeLayout);
        this.webView.requestFocus();
        // A plain WebViewClient keeps pages the user navigates to inside this WebView rather than
        // handing them to another app.
        this.webView.setWebViewClient(new WebViewClient());
        this.webView.setWebChromeClient(new WebChromeDispatcher(17, this));
        this.webView.setOnKeyListener(new BackKeyListener(9));
        // JavaScript, windows opened by script, DOM storage and file access are all enabled for
        // the loaded page.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setAllowFileAccess(true);
        // 2 is LOAD_NO_CACHE, so the page is always fetched from the network. 1 for mixed content
        // is MIXED_CONTENT_NEVER_ALLOW.
        this.webView.getSettings().setCacheMode(2);
        this.webView.getSettings().setMixedContentMode(1);
        String str = this.ldapUrl;
        if (str != null) {
            this.webView.loadUrl(str);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the item with this id closes the screen; every other item goes to the superclass.
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

}
