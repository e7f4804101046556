/*
 * Shows a photo's comment page in a WebView and reports the page's totals back to the host
 * activity. onCreate reads the ids from the arguments and looks up the photo, and onCreateView
 * then loads the stored comment url with the photo id and language added. The page's script calls
 * onData through the "android" bridge; each call updates the three counters and sets them as the
 * activity's result.
 */
package app.albumui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.database.AccountStore;
import app.database.SchoolDatabase;
import app.database.StudentInfoDao;
import app.database.UserCustFlagDao;
import app.download.WebClient;
import app.student.Photo;
import app.sticker.StickerUtils;

import com.ralravik.eclassstudent.includes.MyApplication;

import sso.WebChromeDispatcher;

public class PhotoCommentFragment extends Fragment {
    public int studentId;
    public int accountId;
    public Photo photo;
    public MyApplication app;
    public WebView webView;
    public ProgressBar progressBar;

    public int photoId; // AppPhotoID
    public int photoRecordId; // PhotoID


    public SchoolDatabase dataStore;

    /**
     * A value of -1 means the page has not reported that total yet, and it is sent back as -1 if
     * still unreported.
     */
    public int commentTotal = -1, favoriteTotal = -1, viewTotal = -1;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Bundle args = getArguments();

        // Without arguments the ids stay 0 and photo and app stay null, so onCreateView cannot
        // build its url.
        if (args != null) {
            photoId = args.getInt("AppPhotoID", -1);
            accountId = args.getInt("AppAccountID", -1);
            studentId = args.getInt("AppStudentID", -1);
            photoRecordId = args.getInt("PhotoID", -1);
            app = (MyApplication) this.getActivity()
                    .getApplicationContext();

            AccountStore db = new AccountStore(this.getActivity());

            StudentInfoDao studentInfoDao = new StudentInfoDao(getActivity());
            dataStore = new SchoolDatabase(getActivity());

            db.getSchoolInfo(db.getAccount(accountId).code);
            studentInfoDao.findByStudentId(studentId);

            // Looks up by the app photo id first and falls back to the photo record id only when
            // that finds nothing.
            if (photoId != -1) {
                photo = dataStore.getPhotoById(photoId);
                if (photo == null) {
                    photo = dataStore.getPhotoByPhotoId(photoRecordId);
                }
            }
        }

        StickerUtils.applySavedLanguage(app);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(2131558577, viewGroup, false);
        webView = (WebView) view.findViewById(2131363892);
        progressBar = (ProgressBar) view.findViewById(2131363023);

        WebClient client = new WebClient(15, this);

        // Exposes this fragment to the page's JavaScript as "android", which is how onData gets
        // called.
        webView.addJavascriptInterface(this, "android");
        webView.setWebViewClient(client);
        webView.requestFocus();

        webView.setWebChromeClient(new WebChromeDispatcher(24, this));
        webView.getSettings()
                .setJavaScriptEnabled(true);
        webView.getSettings()
                .setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings()
                .setDomStorageEnabled(true);
        webView.getSettings()
                .setAllowFileAccess(true);
        webView.getSettings()
                .setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings()
                .setBuiltInZoomControls(true);
        webView.getSettings()
                .setDisplayZoomControls(false);

        UserCustFlagDao dao = new UserCustFlagDao(getActivity());

        // Appended as a query parameter: "en" when the app language is English, otherwise "zh".
        String url = StickerUtils.getLanguage()
                .equals("en") ? "&parLang=en" : "&parLang=zh";


        String url2 = dao.findUrl(studentId, "photoCommentUrl");

        // The stored url must already contain a query string, because the parameters are appended
        // with "&"; for a photo id of 42 in English the suffix is "&photoID=42&parLang=en".
        webView.loadUrl(url2 + "&photoID=" + photo.photoId + url);
        return view;
    }

    @JavascriptInterface
    public void onData(String data) {
        // Reads "&"-separated name=value pairs: "CommentTotal=3&ViewTotal=10" sets commentTotal to
        // 3 and viewTotal to 10 and leaves favoriteTotal unchanged. Unknown names and pairs
        // without exactly one "=" are skipped, and a non-numeric value throws
        // NumberFormatException.
        String[] params = data.split("\\&");

        for (String param : params) {
            String[] parts = param.split("\\=");

            if (parts.length == 2) {
                if (parts[0].equals("CommentTotal")) {
                    commentTotal = Integer.valueOf(parts[1]);
                } else if (parts[0].equals("FavoriteTotal")) {
                    favoriteTotal = Integer.valueOf(parts[1]);
                } else if (parts[0].equals("ViewTotal")) {
                    viewTotal = Integer.valueOf(parts[1]);
                }
            }
        }

        Intent intent = new Intent();
        Bundle info = new Bundle();
        info.putInt("CommentTotal", commentTotal);
        info.putInt("FavoriteTotal", favoriteTotal);
        info.putInt("ViewTotal", viewTotal);
        intent.putExtras(info);
        // Replaces any earlier result, so the activity returns whatever totals the most recent
        // call held.
        getActivity().setResult(Activity.RESULT_OK, intent);
    }
}
