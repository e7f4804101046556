/*
 * Shows one photo's information page in a WebView. onCreate reads the photo, account and student
 * ids from the arguments and looks the photo up in the school database, first by its local id and
 * then by its server photo id. onCreateView builds the page URL from the student's stored
 * photoInforUrl, that photo's id and a language flag, then loads it. The photo resolved in
 * onCreate must exist before the view is created.
 */
package app.albumui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.includes.MyApplication;

import app.database.AccountStore;
import app.database.StudentInfoDao;
import app.database.SchoolDatabase;
import app.database.UserCustFlagDao;
import app.student.Photo;
import app.sticker.StickerUtils;
import app.util.UrlBuilder;
import app.text.StringBuilderFactory;
import sso.WebChromeDispatcher;

public class PhotoWebFragment extends Fragment {
    public int appAccountId;
    public MyApplication app;
    public int appPhotoId;
    public int appStudentId;
    public SchoolDatabase database;
    public ProgressBar progressBar;
    public Photo photo;
    public int photoId;
    public WebView webView;

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            // Each id defaults to -1 when missing, and the photo is looked up only when AppPhotoID
            // was supplied.
            this.appPhotoId = extras.getInt("AppPhotoID", -1);
            this.appAccountId = extras.getInt("AppAccountID", -1);
            this.appStudentId = extras.getInt("AppStudentID", -1);
            this.photoId = extras.getInt("PhotoID", -1);
            this.app = (MyApplication) getActivity().getApplicationContext();
            AccountStore accountDb = new AccountStore(getActivity());
            StudentInfoDao studentDb = new StudentInfoDao(getActivity());
            this.database = new SchoolDatabase(getActivity());
            accountDb.getSchoolInfo(accountDb.getAccount(this.appAccountId).code);
            studentDb.findByStudentId(this.appStudentId);
            if (this.appPhotoId != -1) {
                this.photo = this.database.getPhotoById(this.appPhotoId);
                // Falls back to the PhotoID argument when no row matches the local id.
                if (this.photo == null) {
                    this.photo = this.database.getPhotoByPhotoId(this.photoId);
                }
            }
        }
        // StickerUtils.clearCookies runs on every create, whether or not arguments were passed.
        StickerUtils.clearCookies(this.app);
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(2131558580, container, false);
        this.webView = (WebView) v.findViewById(2131363892);
        this.progressBar = (ProgressBar) v.findViewById(2131363023);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        this.webView.setWebViewClient(new WebViewClient());
        this.webView.requestFocus();
        // The chrome client is given this fragment, with progressBar already bound just above.
        this.webView.setWebChromeClient(new WebChromeDispatcher(25, this));
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setAllowFileAccess(true);
        // Cache mode 2 is WebSettings.LOAD_NO_CACHE, so the page is always fetched from the
        // network.
        this.webView.getSettings().setCacheMode(2);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(false);
        UserCustFlagDao custFlagDb = new UserCustFlagDao(getActivity());
        String photoInforUrl = custFlagDb.findUrl(this.appStudentId, "photoInforUrl");
        String parLang;
        // Any language tag other than "en" falls back to "zh".
        if (StickerUtils.currentLanguageTag().equals("en")) {
            parLang = "&parLang=en";
        } else {
            parLang = "&parLang=zh";
        }
        // The parts are joined as '&' parameters after whatever query photoInforUrl already holds;
        // this reads photo.photoId, so a photo that was never resolved throws NullPointerException
        // here.
        String photoUrl = UrlBuilder.concatNumber(StringBuilderFactory.of(photoInforUrl, "&photoID="), this.photo.photoId, parLang);
        this.webView.loadUrl(photoUrl);
        return v;
    }
}
