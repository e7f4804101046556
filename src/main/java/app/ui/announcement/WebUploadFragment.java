/*
 * Shows the page named by the SignURL argument in a WebView, and lets the page's file inputs be
 * served by the camera or a file picker. onCreate reads the URL and sets hasWebSupport from
 * c_2.H(), clearing cookies when that is true. onCreateView then builds either the configured
 * WebView or a view from c_2.E, and onViewCreated loads the URL or leaves the screen when the URL
 * is empty. A granted camera permission leads to openImageChooser, whose result comes back through
 * onActivityResult to the pending filePathCallback. A set pendingReload flag makes the next
 * onResume pop the back stack.
 */
package app.ui.announcement;

import app.groupmessage.MultiActionClickListener;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;

import app.base.BaseActivity;

import java.io.File;
import java.io.IOException;

import app.payment.DbHelper;

import androidx.core.content.ContextCompat;

import app.base.BaseFragment;

import sso.WebChromeDispatcher;

import app.download.WebClient;

import app.zenrodex.DownloadHandler;

import app.sticker.StickerUtils;

/**
 * Loads the notice's sign page in a WebView, with file upload support.
 */
@SuppressLint("NewApi")
public class WebUploadFragment extends BaseFragment {
    public MyApplication app;
    /** The application context the download listener (DownloadHandler kind 1) works in. */
    public Context context;
    public String signUrl = "";
    public ProgressBar progressBar;
    public WebView webView;
    public DbHelper dbHelper;
    /**
     * Set in onCreate from c_2.H(). When it is false, no WebView is built and webView stays null,
     * so onViewCreated returns early.
     */
    public boolean hasWebSupport;
    /**
     * A file: URI for the temporary photo made by openImageChooser, read by onActivityResult when
     * the camera returns no intent data.
     */
    public String cameraImagePath;
    /**
     * When true, the next onResume leaves this screen by popping the back stack once, then resets
     * the flag.
     */
    public boolean pendingReload = false;
    /**
     * The page's pending file request, answered and then cleared by onActivityResult.
     */
    public ValueCallback filePathCallback;

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // onCreate has already set hasWebSupport. Without it, the screen comes from c_2.E, which
        // is given the notice title and the back icon.
        if (!hasWebSupport) {
            return com.bumptech.glide.c_2.E(inflater, container, (BaseActivity) getActivity(), getString(R.string.home_notice), R.drawable.nav_back_icon);
        }

        View layout = inflater.inflate(R.layout.fragment_webview, container, false);
        // Views
        progressBar = layout.findViewById(R.id.progressBar);
        webView = layout.findViewById(R.id.mainWebView);
        Toolbar toolbar = layout.findViewById(R.id.toolbar);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(app.getResources().getColor(R.color.colorLogin1, null)));
        toolbar.setTitle(getString(R.string.home_notice));

        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_back_icon);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            toolbar.setNavigationOnClickListener(new MultiActionClickListener(15, this));
        }

        webView.setWebViewClient(new WebClient(13, this));
        webView.requestFocus();
        webView.setWebChromeClient(new WebChromeDispatcher(22, this));
        // JavaScript, DOM storage and file access are turned on for the sign page. LOAD_NO_CACHE
        // below makes every load go to the network instead of the cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setBuiltInZoomControls(true); // enable zoom
        webView.getSettings().setDisplayZoomControls(false);// hide zoom buttons

        webView.setDownloadListener(new DownloadHandler(1, this));

        return layout;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No WebView exists without web support, so nothing is loaded.
        if (!hasWebSupport) return;
        // A missing or empty SignURL leaves the screen at once by popping the back stack.
        if (signUrl != null && signUrl.length() > 0)
            webView.loadUrl(signUrl);
        else {
            FragmentManager supportFragmentManager = null;
            if (getActivity() != null)
                supportFragmentManager = getActivity().getSupportFragmentManager();
            if (supportFragmentManager != null)
                supportFragmentManager.popBackStack();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The result is null if the key is absent; onViewCreated accepts null.
            signUrl = getArguments().getString("SignURL");
        }
        app = (MyApplication) requireActivity().getApplicationContext();
        context = app;
        // This is an assignment inside the condition: hasWebSupport takes the result of c_2.H(),
        // and cookies are cleared only when it is true. This runs before onCreateView reads the
        // flag.
        if (hasWebSupport = com.bumptech.glide.c_2.H())
            StickerUtils.clearCookies(app);
    }

    @Override
    public final void onResume() {
        super.onResume();

        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.checkMenuItem(42);
        }

        if (pendingReload) {
            FragmentManager supportFragmentManager = null;
            if (getActivity() != null)
                supportFragmentManager = getActivity().getSupportFragmentManager();
            if (supportFragmentManager != null)
                supportFragmentManager.popBackStack();
            // Cleared after popping so that a later return to this screen does not pop again.
            pendingReload = false;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // CAMERA_REQUEST
            case 4:
                // Only camera grants under code 4 are handled, and a denied camera leaves the
                // screen as it is. Example: on API 30, with camera granted but storage read
                // missing, the dialog opens with code 1 and its Yes button requests
                // WRITE_EXTERNAL_STORAGE. On API 33 and above, the chooser opens without any
                // storage check.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        openImageChooser();
                    } else {
                        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            openImageChooser();
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                showPermissionDialog(1);
                            } else {
                                showPermissionDialog(2);
                            }
                        }
                    }
                }
                break;
        }
    }

    public final void showPermissionDialog(int permission) {
        AlertDialog.Builder alertBuilder;
        alertBuilder = new AlertDialog.Builder(requireContext());
        // Yes requests the permission that matches the code through PermissionClickListener; no
        // negative button is set.
        alertBuilder.setPositiveButton(R.string.generic_yes, new PermissionClickListener(this, permission));
        String message;
        // Code 4 gets the camera message, while codes 1 and 2 share the read/write message.
        if (permission == 4) {
            message = getString(R.string.general_camera_permission_disabled);
        } else {
            message = getString(R.string.general_read_write_permission_disabled);
        }
        C1_2.u(alertBuilder, message, false);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final int REQUEST_CAMERA = 1;
        // Request code 1 must match the code openImageChooser starts with. Results that arrive
        // with no pending callback are ignored.
        if (requestCode != REQUEST_CAMERA || filePathCallback == null) {
            return;
        }

        Uri[] results = null;
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled chooser still answers the page with null, which cancels its file input.
            // Clearing the field lets a later request start.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
            return;
        }

        if (data == null) {
            // Missing intent data is taken to mean the camera wrote to the EXTRA_OUTPUT file, so
            // the stored path is returned and the media scanner is told about it.
            if (cameraImagePath != null) {
                results = new Uri[]{Uri.parse(cameraImagePath)};
                app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(cameraImagePath)));
            }
        } else if (data.getData() != null) {
            // A picked file arrives as the intent's data URI; an intent without one yields null.
            results = new Uri[]{data.getData()};
        }

        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    public final void openImageChooser() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(requireActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                // Creates a uniquely named IMG_*.jpg in the app's external files directory. If
                // creation fails, the camera intent is sent without an output file.
                photoFile = File.createTempFile("IMG_", ".jpg", requireContext().getExternalFilesDir(null));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (photoFile != null) {
                // The raw file: path is kept for onActivityResult. The camera gets a FileProvider
                // content URI instead, whose authority must match a provider declared as the
                // package name plus .fileprovider.
                cameraImagePath = "file:" + photoFile.getAbsolutePath();

                String PACKAGE_NAME = requireActivity().getPackageName();

                final Uri uri = FileProvider.getUriForFile(requireActivity(), PACKAGE_NAME + ".fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
        }

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is accepted, and CATEGORY_OPENABLE limits the results to content that can
        // be opened as a stream.
        contentSelectionIntent.setType("*/*");

        Intent[] intentArray;
        // The camera is offered as an extra chooser entry only when some app can handle the
        // capture intent.
        if (takePictureIntent.resolveActivity(requireActivity().getPackageManager()) != null) {
            intentArray = new Intent[]{takePictureIntent};
        } else {
            intentArray = new Intent[0];
        }

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        final int REQUEST_CAMERA = 1;
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        // This request code 1 is checked again in onActivityResult, so the two must stay equal.
        startActivityForResult(chooserIntent, REQUEST_CAMERA);
    }

}
