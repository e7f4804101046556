package home;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Answer of the home eKey unlock log (success and error alike). After a successful unlock (status
 * 1) the open dialog shows the unlock message.
 */
public final class UnlockLogListener implements Response.Listener, Response.ErrorListener {
    public final EKeyController controller;
    public final int status;

    public UnlockLogListener(EKeyController controller, int status) {
        this.controller = controller;
        this.status = status;
    }

    @Override
    public void onResponse(Object response) {
        showResult();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        showResult();
    }

    private void showResult() {
        if (status == 1 && controller.dialogShowing && controller.eKeyDialog != null) {
            controller.eKeyDialog.showUnlockMessage();
        }
    }
}
