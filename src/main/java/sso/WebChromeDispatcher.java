/*
 * Routes WebView browser-chrome callbacks for many host activities and fragments through one
 * WebChromeClient class: kind picks the branch in each callback, and target is the host that
 * branch casts to and writes into. A kind gets custom behaviour only in the callbacks that list
 * it; elsewhere the default branch defers to the base WebChromeClient. The shared state lives on
 * the hosts: file-chooser branches park the WebView's filePathCallback there for later code to
 * answer, the permission branch parks the pending PermissionRequest, and progress branches drive
 * the host's progress bar. Kind 13 stands apart by reading a session object from its host and
 * locking on it before it touches the title bar or reacts to a prompt.
 */
package sso;

import static android.view.View.GONE;

import app.adapter.TaskRunnable;
import app.album.AlbumActivity;
import app.albumui.PhotoCommentFragment;
import app.albumui.PhotoWebFragment;
import app.background.WebPageFragment;
import app.callback.SuccessListener;
import app.elibrary.ReserveWebFragment;
import app.homework.WebViewFragment;
import app.zenrodex.DialogClickListener;
import app.zenrodex.PermissionHandler;
import app.parent.ParentPageActivity;
import app.payment.PaymentWebFragment;
import androidx.core.content.ContextCompat;
import app.student.AppPermission;
import app.student.AttachmentCallback;
import app.student.PaymentFlags;
import app.webpay.UserSession;
import app.webpay.WebHost;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ralravik.eclassstudent.account.AccountChangePasswordLDAPActivity;
import com.ralravik.eclassstudent.zenrodex.ZenrodexActivity;
import com.ralravik.eclassstudent.settings.FaqActivity;
import com.ralravik.eclassstudent.settings.PrivacyPolicyActivity;
import com.ralravik.eclassstudent.settings.TermsOfUseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only its two final fields; all mutable state a branch touches belongs to target, so
 * several dispatchers built for the same host see the same state.
 */
public final class WebChromeDispatcher extends WebChromeClient {
    /**
     * Selects the branch in every callback; one number can cover several callbacks for the same
     * host, for example 22 handles file choosing, alerts, progress and console messages for one
     * fragment class.
     */
    public final int kind;
    /**
     * Typed as Object so one class serves unrelated hosts; each branch casts it to the class tied
     * to its kind, and a mismatched pair throws ClassCastException when that branch first runs.
     */
    public final Object target;

    public WebChromeDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Only kind 16 answers permission requests itself; other kinds fall to the base class, which
     * denies them.
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        switch (kind) {
            case 16: {
                int requestCode = ZenrodexActivity.REQUEST_CODE;
                // Kind 16 always means this activity class; the file-chooser and progress branches
                // for 16 cast to the same class.
                ZenrodexActivity activity = (ZenrodexActivity) target;

                // Only requested resources that map to an app permission are added
                List<AppPermission> needed = new ArrayList<>();

                // A resource with no app permission adds no list entry, so needed is empty when
                // the request needs no runtime permission.
                for (String perm : request.getResources()) {
                    // For example, a request for video and audio capture builds [CAMERA, AUDIO],
                    // while one for protected media ID alone builds [STORAGE].
                    AppPermission translated = null;
                    if (perm.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                        translated = AppPermission.CAMERA;
                    } else if (perm.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                        translated = AppPermission.AUDIO;
                    } else if (perm.equals(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID)) {
                        translated = AppPermission.STORAGE;
                    }
                    // The entry stays null for any resource other than video capture, audio
                    // capture and protected media ID, and is then left out of the list.
                    if (translated != null) {
                        needed.add(translated);
                    }
                }

                // For example, a request naming only a resource outside these three leaves the
                // list empty, so every requested resource is granted at once with no prompt.
                if (needed.isEmpty()) {
                    // Grant only if no permission is needed
                    request.grant(request.getResources());
                } else {
                    // This path leaves the request unanswered; it is parked on the activity before
                    // the call below, so it is already there when any of the passed handlers run.
                    activity.pendingPermissionRequest = request;
                    // Request permission(s)
                    PaymentFlags.requestPermissions(
                            activity,
                            needed.toArray(new AppPermission[0]),
                            new PermissionHandler(activity),
                            new PermissionHandler(activity)
                    );
                }
                return;
            }
            default: {
                super.onPermissionRequest(request);
                return;
            }
        }
    }

    /**
     * Kind 21 opens the link last touched in an outside app instead of building a new WebView
     * window; returning false tells the WebView no window was made, so resultMsg is left unused.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        switch (kind) {
            case 21: {
                // getExtra gives the hit target's URL or other extra data and is null when the hit
                // carries none, in which case nothing is launched and false is still returned.
                String data = view.getHitTestResult().getExtra();
                if (data != null) {
                    Context context = view.getContext();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                    context.startActivity(browserIntent);
                }
                return false;
            }
            default: {
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }
        }
    }

    /**
     * Every custom branch here returns true, which takes over filePathCallback: the WebView
     * expects it to be answered, so each branch first answers any older callback still held by its
     * host with null, cancelling that pick, and then stores the new one for later code to answer.
     */
    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        switch (kind) {
            case 7: {
                // Kind 7 means this fragment class here and in the progress and console branches.
                app.lantero.NoticeSignFragment noticeSignFragment = (app.lantero.NoticeSignFragment) target;
                if (noticeSignFragment.fileCallback != null) {
                    noticeSignFragment.fileCallback.onReceiveValue(null);
                }
                // Stored before either the permission dialog or the storage check runs, so both
                // paths find the callback already on the fragment.
                noticeSignFragment.fileCallback = filePathCallback;

                // checkSelfPermission returns 0, PERMISSION_GRANTED, when the permission is held,
                // so any other value means the camera is not granted and dialog code 4 is shown;
                // only with the camera granted does this fragment's own storage check run.
                if (ContextCompat.checkSelfPermission(noticeSignFragment.getContext(), Manifest.permission.CAMERA) != 0) {
                    noticeSignFragment.showPermissionDialog(4);
                } else {
                    noticeSignFragment.checkStoragePermission();
                }
                return true;
            }
            case 11: {
                app.notice.NoticeFragment mainActivity = (app.notice.NoticeFragment) target;
                if (mainActivity.filePathCallback != null) {
                    mainActivity.filePathCallback.onReceiveValue(null);
                }
                mainActivity.filePathCallback = filePathCallback;
                if (ContextCompat.checkSelfPermission(mainActivity.getContext(), Manifest.permission.CAMERA) != 0) {
                    mainActivity.showPermissionDialog(4);
                } else {
                    // From API 33 the chooser opens without the READ_EXTERNAL_STORAGE check; below
                    // that the check gates it, showing dialog code 1 on API 26 to 32 and code 2
                    // below 26. For example, on API 30 with the camera granted and storage not,
                    // the flow ends at showPermissionDialog(1).
                    if (android.os.Build.VERSION.SDK_INT >= 33) {
                        mainActivity.openImageChooser();
                    } else if (ContextCompat.checkSelfPermission(mainActivity.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
                        if (android.os.Build.VERSION.SDK_INT >= 26) {
                            mainActivity.showPermissionDialog(1);
                        } else {
                            mainActivity.showPermissionDialog(2);
                        }
                    } else {
                        mainActivity.openImageChooser();
                    }
                }
                return true;
            }
            case 22: {
                app.ui.announcement.WebUploadFragment mainActivity = (app.ui.announcement.WebUploadFragment) target;
                if (mainActivity.filePathCallback != null) {
                    mainActivity.filePathCallback.onReceiveValue(null);
                }
                mainActivity.filePathCallback = filePathCallback;
                // Same flow as kind 11, but requireContext throws IllegalStateException for a
                // detached fragment rather than returning null.
                if (ContextCompat.checkSelfPermission(mainActivity.requireContext(), Manifest.permission.CAMERA) != 0) {
                    mainActivity.showPermissionDialog(4);
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= 33) {
                        mainActivity.openImageChooser();
                    } else if (ContextCompat.checkSelfPermission(mainActivity.requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
                        if (android.os.Build.VERSION.SDK_INT >= 26) {
                            mainActivity.showPermissionDialog(1);
                        } else {
                            mainActivity.showPermissionDialog(2);
                        }
                    } else {
                        mainActivity.openImageChooser();
                    }
                }
                return true;
            }
            case 16: {
                ZenrodexActivity mainActivity = (ZenrodexActivity) target;
                if (mainActivity.filePathCallback != null) {
                    mainActivity.filePathCallback.onReceiveValue(null);
                }
                mainActivity.filePathCallback = filePathCallback;
                // This host gets no camera check here; storage alone is requested, and
                // fileChooserParams reaches only the SuccessListener, as the other custom branches
                // never read it.
                PaymentFlags.requestPermissions(
                        mainActivity,
                        new AppPermission[]{AppPermission.STORAGE},
                        new AttachmentCallback(25, mainActivity),
                        new SuccessListener(mainActivity, 10, fileChooserParams)
                );
                return true;
            }
            case 21: {
                app.voicerecord.WebViewFragment webViewFragment = (app.voicerecord.WebViewFragment) target;
                if (webViewFragment.filePathCallback != null) {
                    webViewFragment.filePathCallback.onReceiveValue(null);
                }
                webViewFragment.filePathCallback = filePathCallback;
                // No camera check for this host; the API-level ladder matches kind 11, ending in
                // openFilePicker or the static showPermissionDialog.
                if (android.os.Build.VERSION.SDK_INT >= 33) {
                    webViewFragment.openFilePicker();
                } else if (ContextCompat.checkSelfPermission(webViewFragment.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
                    if (android.os.Build.VERSION.SDK_INT >= 26) {
                        app.voicerecord.WebViewFragment.showPermissionDialog(webViewFragment, 1);
                    } else {
                        app.voicerecord.WebViewFragment.showPermissionDialog(webViewFragment, 2);
                    }
                } else {
                    webViewFragment.openFilePicker();
                }
                return true;
            }
            case 12: {
                app.resource.ResourceFragment mainActivity = (app.resource.ResourceFragment) target;
                if (mainActivity.filePathCallback != null) {
                    mainActivity.filePathCallback.onReceiveValue(null);
                }
                mainActivity.filePathCallback = filePathCallback;
                // Same steps as kind 11, applied to this fragment's own fields.
                if (ContextCompat.checkSelfPermission(mainActivity.getContext(), Manifest.permission.CAMERA) != 0) {
                    mainActivity.showPermissionDialog(4);
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= 33) {
                        mainActivity.openImageChooser();
                    } else if (ContextCompat.checkSelfPermission(mainActivity.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
                        if (android.os.Build.VERSION.SDK_INT >= 26) {
                            mainActivity.showPermissionDialog(1);
                        } else {
                            mainActivity.showPermissionDialog(2);
                        }
                    } else {
                        mainActivity.openImageChooser();
                    }
                }
                return true;
            }
            default: {
                // The base returns false, so kinds without a branch here open no chooser for a
                // page's file input.
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        switch (kind) {
            case 22: {
                app.ui.announcement.WebUploadFragment frag = (app.ui.announcement.WebUploadFragment) target;
                Context fragContext = frag.getContext();

                // Both a context and isAdded are required before building a dialog; in either
                // failure the JsResult is still answered, since an unanswered result leaves the
                // page's alert call waiting.
                if (fragContext != null && frag.isAdded()) {
                    // setCancelable(false) means the dialog closes only through the OK button,
                    // whose listener is handed result.
                    new AlertDialog.Builder(fragContext)
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogClickListener(
                                            2, result
                                    ))
                            .show();
                } else {
                    // Fallback if context is missing or fragment is not attached
                    result.cancel();
                }

                return true; // If we handled it, don't call super
            }
            default: {
                // The base returns false, letting the WebView show its own alert.
                return super.onJsAlert(view, url, message, result);
            }
        }
    }

    /**
     * newProgress runs from 0 to 100. Every branch but 13 calls super first, moves the host's bar
     * while below 100 and sets it GONE at exactly 100; those branches never set it VISIBLE again,
     * so showing it for a later load is up to the host.
     */
    @Override
    public void onProgressChanged(WebView webview, int newProgress) {
        switch (kind) {
            case 15: {
                super.onProgressChanged(webview, newProgress);

                app.fitness.FitnessFragment mainActivity = (app.fitness.FitnessFragment) target;
                // For example, 37 sets the bar to 37, 99 sets it to 99, and only 100 hides it.
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    mainActivity.progressBar.setVisibility(GONE);
                }
                return;
            }
            case 22: {
                super.onProgressChanged(webview, newProgress);

                app.ui.announcement.WebUploadFragment mainActivity = (app.ui.announcement.WebUploadFragment) target;
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    mainActivity.progressBar.setVisibility(GONE);
                }
                return;
            }
            case 9: {
                super.onProgressChanged(webview, newProgress);

                app.web.ProgressWebFragment mainActivity = (app.web.ProgressWebFragment) target;
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    mainActivity.progressBar.setVisibility(GONE);
                }
                return;
            }
            case 20: {
                super.onProgressChanged(webview, newProgress);

                app.payment2.PaymentFragment mainActivity = (app.payment2.PaymentFragment) target;
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    mainActivity.progressBar.setVisibility(GONE);
                }
                return;
            }
            case 28: {
                super.onProgressChanged(webview, newProgress);

                PrivacyPolicyActivity mainActivity = (PrivacyPolicyActivity) target;
                if (newProgress < 100) {
                    // This host names its bar privacyPolicyProgressBar; the rule is the same.
                    mainActivity.privacyPolicyProgressBar.setProgress(newProgress);
                } else {
                    mainActivity.privacyPolicyProgressBar.setVisibility(GONE);
                }
                return;
            }
            case 8: {
                super.onProgressChanged(webview, newProgress);

                WebViewFragment mainActivity = (WebViewFragment) target;
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    mainActivity.progressBar.setVisibility(GONE);
                }
                return;
            }
            case 24: {
                super.onProgressChanged(webview, newProgress);

                PhotoCommentFragment mainActivity = (PhotoCommentFragment) target;
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    mainActivity.progressBar.setVisibility(GONE);
                }
                return;
            }
            case 7: {
                super.onProgressChanged(webview, newProgress);

                app.lantero.NoticeSignFragment mainActivity = (app.lantero.NoticeSignFragment) target;
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    mainActivity.progressBar.setVisibility(GONE);
                }
                return;
            }
            case 17: {
                super.onProgressChanged(webview, newProgress);

                AccountChangePasswordLDAPActivity mainActivity = (AccountChangePasswordLDAPActivity) target;
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    mainActivity.progressBar.setVisibility(GONE);
                }
                return;
            }
            case 10: {
                super.onProgressChanged(webview, newProgress);

                app.classpage.ClassPageFragment mainActivity = (app.classpage.ClassPageFragment)target;
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    // View.GONE is the same constant as the statically imported GONE the other
                    // branches use.
                    mainActivity.progressBar.setVisibility(View.GONE);
                }
                return;
            }
            case 19: {
                super.onProgressChanged(webview, newProgress);

                PaymentWebFragment mainActivity = (PaymentWebFragment) target;
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    mainActivity.progressBar.setVisibility(GONE);
                }
                return;
            }
            case 29: {
                super.onProgressChanged(webview, newProgress);

                TermsOfUseActivity mainActivity = (TermsOfUseActivity) target;
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    mainActivity.progressBar.setVisibility(GONE);
                }
                return;
            }
            case 23: {
                super.onProgressChanged(webview, newProgress);

                app.dailychallenge.DailyChallengeFragment mainActivity = (app.dailychallenge.DailyChallengeFragment) target;
                if (newProgress < 100) {
                    mainActivity.pb.setProgress(newProgress);
                } else {
                    mainActivity.pb.setVisibility(GONE);
                }
                return;
            }
            case 18: {
                super.onProgressChanged(webview, newProgress);

                app.news.NewsFragment mainActivity = (app.news.NewsFragment) target;
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    mainActivity.progressBar.setVisibility(GONE);
                }
                return;
            }
            case 11: {
                super.onProgressChanged(webview, newProgress);

                app.notice.NoticeFragment mainActivity = (app.notice.NoticeFragment) target;
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    mainActivity.progressBar.setVisibility(GONE);
                }
                return;
            }
            case 14: {
                super.onProgressChanged(webview, newProgress);

                app.valrivo.ForumFragment mainActivity = (app.valrivo.ForumFragment) target;
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    mainActivity.progressBar.setVisibility(GONE);
                }
                return;
            }
            case 1: {
                super.onProgressChanged(webview, newProgress);

                timetable.TimetableFragment mainActivity = (timetable.TimetableFragment) target;
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    mainActivity.progressBar.setVisibility(GONE);
                }
                return;
            }
            case 2: {
                super.onProgressChanged(webview, newProgress);

                app.download.WebViewFragment mainActivity = (app.download.WebViewFragment) target;
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    mainActivity.progressBar.setVisibility(GONE);
                }
                return;
            }
            case 25: {
                super.onProgressChanged(webview, newProgress);

                PhotoWebFragment mainActivity = (PhotoWebFragment) target;
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    mainActivity.progressBar.setVisibility(GONE);
                }
                return;
            }
            case 26: {
                super.onProgressChanged(webview, newProgress);

                AlbumActivity mainActivity = (AlbumActivity) target;
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    mainActivity.progressBar.setVisibility(GONE);
                }
                return;
            }
            case 16: {
                super.onProgressChanged(webview, newProgress);

                ZenrodexActivity mainActivity = (ZenrodexActivity) target;
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    mainActivity.progressBar.setVisibility(GONE);
                }
                return;
            }
            case 12: {
                super.onProgressChanged(webview, newProgress);

                app.resource.ResourceFragment mainActivity = (app.resource.ResourceFragment) target;
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    mainActivity.progressBar.setVisibility(GONE);
                }
                return;
            }
            case 6: {
                super.onProgressChanged(webview, newProgress);

                ReserveWebFragment mainActivity = (ReserveWebFragment) target;
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    mainActivity.progressBar.setVisibility(GONE);
                }
                return;
            }
            case 27: {
                super.onProgressChanged(webview, newProgress);

                FaqActivity mainActivity = (FaqActivity) target;
                if (newProgress < 100) {
                    mainActivity.faqProgressBar.setProgress(newProgress);
                } else {
                    mainActivity.faqProgressBar.setVisibility(GONE);
                }
                return;
            }
            case 5: {
                super.onProgressChanged(webview, newProgress);

                ParentPageActivity mainActivity = (ParentPageActivity) target;
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    mainActivity.progressBar.setVisibility(GONE);
                }
                return;
            }
            case 3: {
                super.onProgressChanged(webview, newProgress);

                webview.WebViewFragment mainActivity = (webview.WebViewFragment) target;
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    mainActivity.progressBar.setVisibility(GONE);
                }
                return;
            }
            case 0: {
                super.onProgressChanged(webview, newProgress);

                SsoWebFragment customLayoutFragment = (SsoWebFragment) target;
                if (newProgress < 100) {
                    customLayoutFragment.progressBar.setProgress(newProgress);
                } else {
                    customLayoutFragment.progressBar.setVisibility(GONE);
                }
                return;
            }
            case 4: {
                super.onProgressChanged(webview, newProgress);

                WebPageFragment mainActivity = (WebPageFragment)target;
                if (newProgress < 100) {
                    mainActivity.progressBar.setProgress(newProgress);
                } else {
                    mainActivity.progressBar.setVisibility(View.GONE);
                }
                return;
            }
            case 13: {
                // Kind 13 skips super and follows its host's options: with showProgress off the
                // bar is set GONE on every update; with it on, values above 90 make it INVISIBLE,
                // keeping its layout space, and values up to 90 set the progress.
                WebHost browserHomeActivity = (WebHost) target;

                if(browserHomeActivity.options.showProgress) {
                    if (newProgress > 90) {
                        browserHomeActivity.progressBar.setVisibility(View.INVISIBLE);
                    } else {
                        // Only INVISIBLE is switched back to VISIBLE, so a bar made GONE while
                        // showProgress was off stays GONE after the option turns on. With the
                        // option on, 45 shows the bar at 45, 91 hides it, and a next load starting
                        // at 10 shows it again.
                        if(browserHomeActivity.progressBar.getVisibility() == View.INVISIBLE) {
                            browserHomeActivity.progressBar.setVisibility(View.VISIBLE);
                        }
                        browserHomeActivity.progressBar.setProgress(newProgress);
                    }
                }else{
                    browserHomeActivity.progressBar.setVisibility(View.GONE);
                }
                return;
            }

            default: {
                // Kinds with no branch here, such as 21, get only the base call.
                super.onProgressChanged(webview, newProgress);
            }
        }
    }

    /**
     * Older overload taking separate fields; kinds 7 and 11 return without passing the message to
     * the base class.
     */
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        switch (kind) {
            case 7: {

                return;
            }
            case 11: {

                return;
            }
            default: {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true marks the message as handled, so the WebView does not log it itself;
        // kinds 22, 7 and 11 end this way.
        switch (kind) {
            case 22: {
                String msg = consoleMessage.message();
                return true;
            }
            case 7: {
                String msg = consoleMessage.message();
                int line = consoleMessage.lineNumber();
                String sourceId = consoleMessage.sourceId();
                return true;
            }
            case 11: {
                String msg = consoleMessage.message();
                int line = consoleMessage.lineNumber();
                String sourceId = consoleMessage.sourceId();
                return true;
            }

            default: {
                return super.onConsoleMessage(consoleMessage);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        switch (kind) {
            case 13: {
                WebHost browserHomeActivity = (WebHost) target;
                // The session is read from the host and cast to UserSession; the title and prompt
                // branches for kind 13 both lock this same object.
                UserSession session = (UserSession) browserHomeActivity.session;
                // The title bar is written while holding the session's monitor, so the write
                // cannot interleave with any other block synchronized on that same session object.
                synchronized(session) {
                    // Titles that look like addresses are skipped: one starting with "http", or
                    // one the current URL ends with, such as "index.html" for a URL ending in
                    // "/index.html", leaves the title bar unchanged, while a title like
                    // "Timetable" is shown.
                    if(!title.startsWith("http") && !browserHomeActivity.getUrl().endsWith(title)) {
                        session.titleBar.getTitle().setText(title);
                    }
                }
                return;
            }
            default: {
                super.onReceivedTitle(webView, title);
            }
        }
    }

    /**
     * Kind 13 uses prompt() as a one-way signal: every prompt is cancelled, so the page's prompt
     * call gets null, and returning true keeps the WebView from showing its own dialog.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        switch (kind) {
            case 13: {
                WebHost browserHomeActivity = (WebHost) target;
                UserSession session = (UserSession) browserHomeActivity.session;
                synchronized(session) {
                    // A prompt carrying the SDK result is handled on the UI thread
                    if(message.startsWith("<head>") && message.contains("sdk_result_code:")) {
                        // Both the "<head>" prefix and the "sdk_result_code:" text must be
                        // present; a prompt with only one is just cancelled. The task receives the
                        // session, not the message text.
                        TaskRunnable task = new TaskRunnable(27, session);
                        // runOnUiThread runs the task at once when already on the UI thread and
                        // posts it otherwise.
                        session.activity.runOnUiThread(task);
                    }
                    // Placed outside the check so unmarked prompts are answered too.
                    result.cancel();
                }

                return true;
            }
            default: {
                // The base returns false, letting the WebView show its own prompt dialog.
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        }
    }
}
