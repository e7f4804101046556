package app.notice;

import app.base.BaseFragment;
import app.web.PermissionDialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.ralravik.eclassstudent.includes.MyApplication;

/**
 * Notice web page (WebChromeDispatcher kinds 10 and 11): progress bar, file chooser and the
 * scroll view TaskRunnable kind 12 resets.
 */
public class NoticeFragment extends BaseFragment {
    public MyApplication app;
    public ProgressBar progressBar;
    public ScrollView scrollView;
    /** Pending answer of the page's file chooser. */
    public ValueCallback<Uri[]> filePathCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApplication) requireContext().getApplicationContext();
    }

    /**
     * Shows the page again from the start (MultiTypeHandler kind 11, after the unread iMail count
     * is reset): the fragment's view is destroyed and created anew.
     */
    public static void reload(NoticeFragment fragment) {
        fragment.getParentFragmentManager().beginTransaction().detach(fragment).attach(fragment).commitAllowingStateLoss();
    }

    public void showPermissionDialog(int type) {
        PermissionDialog.show(this, type);
    }

    /** Lets the user pick an image for the page; the answer goes to filePathCallback. */
    public void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, null), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && filePathCallback != null) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }
}
