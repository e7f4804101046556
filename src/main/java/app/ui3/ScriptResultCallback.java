/*
 * Receives the reply to the script EnrolmentFragment runs after an activity result, and reloads
 * that fragment's portal URL when the reply is null.
 */
package app.ui3;

import android.webkit.ValueCallback;

import com.ralravik.eclassstudent.includes.MyApplication;

public final class ScriptResultCallback implements ValueCallback {
    public final EnrolmentFragment owner;

    public ScriptResultCallback(EnrolmentFragment enrolmentFragment) {
        this.owner = enrolmentFragment;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // Assumes the value is a String or null. A null url skips the reload.
        String str = (String) obj;
        EnrolmentFragment enrolmentFragment = this.owner;
        enrolmentFragment.getClass();
        String str2 = MyApplication.encryptionKey;
        // No script result: reload the enrolment page
        if (str == null) {
            str2 = enrolmentFragment.url;
            if (str2 != null) {
                enrolmentFragment.webView.loadUrl(str2);
            }
        }
    }
}
