/*
 * Shows one web page given by the arguments in a WebView, with FragmentChromeClient in mode 0
 * driving its progress bar and camera permission checks. Its static helpers reach into a
 * MainTabFragment parent to animate the header and to lock or unlock tab switching. Under any
 * other parent they do nothing.
 */
package app.ui3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.download.WebClient;
import app.sticker.StickerUtils;
import sso.BackKeyListener;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

public class WebPageFragment extends Fragment {
    public int pageCount;
    public String url;
    public ProgressBar progressBar;
    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Arguments are required; a missing Url leaves url null, so nothing loads. Cookies are
        // cleared before the view is created.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        args.getInt("AppStudentID", 0);
        url = args.getString("Url");
        pageCount = args.getInt("PageCount");
        StickerUtils.clearCookies((MyApplication) getActivity().getApplicationContext());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_webpage, container, false);
        webView = root.findViewById(R.id.web_page);
        progressBar = root.findViewById(R.id.progressBar);
        webView.requestFocus();
        // Mode 0 makes the chrome client cast back to this class and use progressBar, which is why
        // progressBar is looked up before the client is attached.
        webView.setWebChromeClient(new FragmentChromeClient(WebPageFragment.this, 0));
        webView.setOnKeyListener(new BackKeyListener(13));
        webView.setWebViewClient(new WebClient(17, this));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Unlike EnrolmentFragment, this page always blocks HTTP content inside an HTTPS page.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        if (url != null) {
            webView.loadUrl(url);
        }
        return root;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 4 reloads either way. When the first result is granted (0), the current URL is
        // loaded with &popupModel=openByAndroid appended, so ...?a=1 becomes
        // ...?a=1&popupModel=openByAndroid; otherwise the page plainly reloads.
        if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                webView.loadUrl(webView.getUrl() + "&popupModel=openByAndroid");
                return;
            }
            webView.reload();
        }
    }

    /**
     * Caches the tab layout's measured height on first use. It then expands only when the layout
     * height is currently 0, and collapses whenever expand is false.
     */
    public static void setBarExpanded(WebPageFragment fragment, boolean expand) {
        Fragment parent = fragment.getParentFragment();
        if (parent instanceof MainTabFragment) {
            MainTabFragment tabParent = (MainTabFragment) parent;
            if (tabParent.headerHeight == 0) {
                tabParent.headerHeight = tabParent.tabLayout.getMeasuredHeight();
            }
            if (expand && tabParent.tabLayout.getLayoutParams().height == 0) {
                tabParent.animateExpand(true);
            } else if (!expand) {
                tabParent.animateExpand(false);
            }
        }
    }

    /**
     * Toggles the tab strip, every tab inside it and pager swiping together. The strip is taken to
     * be the tab layout's first child, which is cast to LinearLayout.
     */
    public static void setContentEnabled(WebPageFragment fragment, boolean enabled) {
        Fragment parent = fragment.getParentFragment();
        if (parent instanceof MainTabFragment) {
            MainTabFragment tabParent = (MainTabFragment) parent;
            LinearLayout tabStrip = (LinearLayout) tabParent.tabLayout.getChildAt(0);
            tabStrip.setEnabled(enabled);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setClickable(enabled);
            }
            tabParent.viewPager.setEnableSwipe(enabled);
        }
    }
}
