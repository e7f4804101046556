/*
 * Volley listener for both outcomes of a controller request; in mode 3, success and error end the
 * same way, with the dialog's unlock message, and other modes change nothing on screen.
 */
package home;


import java.util.Objects;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class FragmentCallbackAdapter
        implements Response.Listener, Response.ErrorListener {
    public final EKeyController fragment;
    public final int mode;

    public FragmentCallbackAdapter(EKeyController controller, int status) {
        fragment = controller;
        mode = status;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Objects.toString(error);


        if (mode == 3) {
            fragment.eKeyDialog.showUnlockMessage();
        }
    }

    @Override
    public void onResponse(Object response) {
        EKeyController controller = fragment;

        // The response must be a JSONObject or the cast throws; it is decrypted through the
        // controller's requestHelper before the mode is checked.
        controller.requestHelper.decryptResponse((JSONObject) response).toString();


        if (mode == 3) {
            controller.eKeyDialog.showUnlockMessage();
        }
    }

}
