package app.download;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The WebViewClient of the app's web screens; kind tells which screen owns it (0 report card, 1
 * sports, 2 survey page, 3 notice sign, 4 homework, 7 fitness, 8 subject page, 9 announcement, 10
 * payment, 12 classroom, 13 upload page, 14 daily challenge, 15 photo comments, 17 enrolment tab,
 * 18 enrolment, 19 drawer module pages). Every screen shows its loading bar while a page loads.
 * For the classroom, each finished page gets the window.open redirect, so pages the site opens
 * with window.open arrive under the windowopen:// scheme and go to the browser, and its voice
 * recorder requests open the recorder.
 */
public final class WebClient extends WebViewClient {
    public static final String WINDOW_OPEN_SCHEME = "windowopen://";

    public final int kind;
    public final Object owner;
    public final Object target;

    public WebClient(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
        this.target = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (this.kind == 12 && url.startsWith(((app.voicerecord.WebViewFragment) this.owner).voiceRecorderScheme)) {
            openVoiceRecorder((app.voicerecord.WebViewFragment) this.owner, Uri.parse(url));
            return true;
        }
        if (this.kind == 12 && url.startsWith(WINDOW_OPEN_SCHEME)) {
            String target = url.substring(WINDOW_OPEN_SCHEME.length());
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ProgressBar bar = findProgressBar(ownerView());
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (this.kind == 12) {
            view.evaluateJavascript(((app.voicerecord.WebViewFragment) this.owner).windowOpenScript, null);
        }
        ProgressBar bar = findProgressBar(ownerView());
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
    }

    private View ownerView() {
        if (this.owner instanceof Fragment) {
            return ((Fragment) this.owner).getView();
        }
        if (this.owner instanceof Activity) {
            return ((Activity) this.owner).getWindow().getDecorView();
        }
        return null;
    }

    /**
     * The classroom page asks for a voice recording with the fragment's voiceRecorderScheme, the
     * course in app_course_id and where the recording goes in the other parameters (pv_folder,
     * task_id, group_id): the recorder opens over the classroom, which uploads what is recorded.
     */
    private static void openVoiceRecorder(app.voicerecord.WebViewFragment fragment, Uri uri) {
        JSONObject params = new JSONObject();
        try {
            for (String name : uri.getQueryParameterNames()) {
                if (name.equals(fragment.courseIdKey)) {
                    fragment.courseId = uri.getQueryParameter(name);
                } else {
                    params.put(name, uri.getQueryParameter(name));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fragment.recordingParams = params.toString();
        app.voicerecord.VoiceRecorderFragment recorder = new app.voicerecord.VoiceRecorderFragment();
        recorder.setTargetFragment(fragment, 0);
        recorder.show(fragment.getParentFragmentManager(), "VoiceRecorderFragment");
    }

    // The screen's loading bar: the first ProgressBar in its view tree.
    private static ProgressBar findProgressBar(View view) {
        if (view instanceof ProgressBar) {
            return (ProgressBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ProgressBar bar = findProgressBar(group.getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }
}
