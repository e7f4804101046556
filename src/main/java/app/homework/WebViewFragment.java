/*
 * Shows a homework web page in a WebView. onCreate loads the SQLCipher native libraries,
 * initialises the DatabaseManager singleton and reads the URL from the arguments. It also stores
 * c_2.H() in isAvailable and, when that is true, clears cookies through StickerUtils. onCreateView
 * reads isAvailable: when false it returns the view built by c_2.E, otherwise it configures the
 * WebView with page, chrome and download handlers and loads the URL. showConfirmDialog builds a
 * dialog whose positive button goes to a PermissionClickListener.
 */
package app.homework;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.bumptech.glide.c_2;
import com.google.android.gms.internal.measurement.C1_2;

import net.sqlcipher.database.SQLiteDatabase;

import app.database.EclassDatabaseHelper;
import app.database.DatabaseManager;
import app.database.MultiTypeHandler;
import app.download.PermissionClickListener;
import app.download.WebClient;
import app.download.WebDownloadListener;
import app.sticker.StickerUtils;
import sso.WebChromeDispatcher;

import app.base.BaseActivity;
import app.base.BaseFragment;

@SuppressLint("NewApi")
public class WebViewFragment extends BaseFragment
{
	public String url;
	public View rootView;
	public MyApplication app;
	public ProgressBar progressBar;
	public WebView webView;
	public Bundle bundle;
	public boolean isAvailable;
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		// The cast requires the application object to be MyApplication.
		app = (MyApplication) getActivity().getApplicationContext();
        // The native SQLCipher libraries have to be loaded before the database helper opens any
        // encrypted database.
        SQLiteDatabase.loadLibs(app);
        DatabaseManager.initializeInstance(new EclassDatabaseHelper(app));
        
        bundle = this.getArguments();
        // Arguments are required: unlike the other fragments there is no null check, so a fragment
        // created without a bundle throws here.
        url = bundle.getString("HomeworkURL");
        int current = bundle.getInt("CURRENT");
        int homeworkID = bundle.getInt("AppHomeworkID");
        
        if (bundle.containsKey("HistoryStartDate"))
        {
            String startDate = bundle.getString("HistoryStartDate");
        	String endDate = bundle.getString("HistoryEndDate");
        }

        // isAvailable is decided once here and only read afterwards, in onCreateView.
        isAvailable = c_2.H();
        if (isAvailable)
        {
            StickerUtils.clearCookies(app);
        }
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (!isAvailable)
		{
			// On this path the web layout is never inflated, so rootView, progressBar and webView
			// stay null.
			return c_2.E(inflater, container, (BaseActivity) getActivity(), container.getResources().getString(R.string.tab_name_field), R.drawable.back_arrow);
		}
		
		rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.tab_name_field);
		C1_2.z((BaseActivity) getActivity(), toolbar, R.drawable.back_arrow, true);
		
		webView = (WebView) rootView.findViewById(R.id.webView);
		// The page client and chrome client are both given this fragment, so they can reach fields
		// such as progressBar.
		webView.setWebViewClient(new WebClient(4, this));
		webView.requestFocus();
		webView.setWebChromeClient(new WebChromeDispatcher(8, this));
		// Pages may run JavaScript, open windows without a user gesture, use DOM storage and read
		// local files.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		// LOAD_NO_CACHE makes every load come from the network rather than the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Pinch zoom stays on while the on-screen zoom buttons are hidden.
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		
		// File downloads started by the page are sent to WebDownloadListener along with this
		// fragment.
		webView.setDownloadListener(new WebDownloadListener(4, this));
		
		// With a null URL the WebView is shown empty.
		if (url != null) webView.loadUrl(url);
		return rootView;
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		    case android.R.id.home:
		    // Home pops this fragment off the back stack, then still falls through to the
		    // superclass call.
		    this.getActivity().getSupportFragmentManager().popBackStack();
		    break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();
		((MainActivity) getActivity()).checkMenuItem(4);
	}
	
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode)
		{
			case 1:
			// The length check matters because an interrupted permission request delivers an empty
			// grantResults array.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
			}
			break;
			case 2:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
			}
			break;
		}
	}
	
	public final void showConfirmDialog(final int type)
	{
		AlertDialog.Builder confirmDialog = new AlertDialog.Builder(getContext());
		String body = "";
		// Types 1 and 2 show the same storage message; any other type leaves the body empty.
		switch (type)
		{
			case 1:
			body = getString(R.string.agree_external_storage);
			break;
			case 2:
			body = getString(R.string.agree_external_storage);
			break;
		}
		// The dialog's type is passed on to the listener, so the Yes action knows which request it
		// answers.
		confirmDialog.setPositiveButton(R.string.yes, new PermissionClickListener(type, 6, this));
		C1_2.u(confirmDialog, body, false);
	}
	
}
