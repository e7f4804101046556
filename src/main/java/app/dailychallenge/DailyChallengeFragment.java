/*
 * Loads a per-student daily challenge page into a JavaScript-enabled WebView and reloads it on
 * resume once the day has changed or the app was paused for over an hour. onCreate builds the URL
 * and records the current day, onCreateView creates the WebView and loads the page, and onResume
 * and onPause share the "DailyChallengeLastTime" timestamp in the private "MyPrefsFile"
 * preferences. onResume reads wv, so it relies on the lifecycle order onCreate, then onCreateView,
 * then onResume.
 */
package app.dailychallenge;

import sso.BackKeyListener;

import app.database.UserCustFlagDao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.zenvetia.adapter.ClickActionListener;
import app.download.WebClient;
import app.sticker.StickerUtils;
import sso.WebChromeDispatcher;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyChallengeFragment extends Fragment {
    public MyApplication app;
    public UserCustFlagDao ccfDao;
    public String challengeUrl;
    public View rootView;
    public WebView wv;
    public ProgressBar pb;
    public int sId;

    /**
     * The day the page was last loaded, as yyyy-MM-dd text; onResume compares it with today's date
     * to detect a date change.
     */
    public String challengeDate;
    public Boolean isAppNeedRefresh;
    public SimpleDateFormat dateFormat;

    public SharedPreferences prefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        app = (MyApplication) getActivity().getApplicationContext();
        ccfDao = new UserCustFlagDao(app);
        // The arguments bundle must be set and carry AppStudentID, because it is read without a
        // null check.
        Bundle bun = getArguments();
        int aId = bun.getInt("AppAccountID");
        sId = bun.getInt("AppStudentID");
        StickerUtils.clearCookies(app);

        challengeUrl = ccfDao.findUrl(sId, "dailyChallengeUrl");

        // The current language tag is joined onto the stored URL with '&' as one more query
        // parameter.
        challengeUrl += "&parLang="+StickerUtils.currentLanguageTag();

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        challengeDate = dateFormat.format(new Date());
        isAppNeedRefresh = false;
        prefs = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    }

    @SuppressLint({"SetJavaScriptEnabled", "Title"})
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_daily_challenge, container, false);

        ImageView ib_back = (ImageView) rootView.findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new ClickActionListener(21, this));

        pb = (ProgressBar) rootView.findViewById(R.id.pb);

        wv = (WebView) rootView.findViewById(R.id.wv);
        wv.setWebViewClient(new WebClient(14, this));

        wv.getSettings().setJavaScriptEnabled(true);
        wv.requestFocus();
        wv.setWebChromeClient(new WebChromeDispatcher(23, this));

        wv.setOnKeyListener(new BackKeyListener(11));
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setDomStorageEnabled(true);

        wv.getSettings().setAllowFileAccess(true);

        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The page is fetched fresh from the network because the cache mode is LOAD_NO_CACHE.
        wv.loadUrl(challengeUrl);

        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        SharedPreferences.Editor editor = prefs.edit();
        long timeInMillisecond = System.currentTimeMillis();
        long DailyChallengeLastTime = prefs.getLong("DailyChallengeLastTime", 0);
        //1 hour = 60 minute*60 second*1000 millis second
        if (DailyChallengeLastTime != 0 && timeInMillisecond - DailyChallengeLastTime > 60 * 60 * 1000) {
            isAppNeedRefresh = true;
        }
        String currentDate = dateFormat.format(new Date());

        // The date check catches a midnight crossing even on a short pause. A pause at 23:50 and a
        // resume at 00:10 give a different yyyy-MM-dd string, so the page reloads.
        if (isAppNeedRefresh || !currentDate.equals(challengeDate)) {
            wv.loadUrl(challengeUrl);
            challengeDate = dateFormat.format(new Date());
        }
        isAppNeedRefresh = false;
        DailyChallengeLastTime = prefs.getLong("DailyChallengeLastTime", 0);
        // The stamp is cleared after each resume, so only a pause after this resume can trigger
        // the hour rule next time.
        if (DailyChallengeLastTime != 0) {
            editor.remove("DailyChallengeLastTime");
            editor.commit();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        long DailyChallengeLastTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        // commit() writes synchronously, so the stamp is stored before the pause finishes.
        long readlastTime = prefs.getLong("DailyChallengeLastTime", 0);
        if (readlastTime != 0) {
            editor.remove("DailyChallengeLastTime");
            editor.commit();
        }
        editor.putLong("DailyChallengeLastTime", DailyChallengeLastTime);
        editor.commit();
    }

}
