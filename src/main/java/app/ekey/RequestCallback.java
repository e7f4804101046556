/*
 * Ends a request made by EKeyFragment: on success or error it releases keyChosen, and for type 3
 * it then shows the info dialog.
 */
package app.ekey;


import java.util.Objects;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class RequestCallback implements Response.Listener, Response.ErrorListener {
    public final EKeyFragment fragment;
    public final int type;

    public RequestCallback(EKeyFragment eKeyFragment, int i) {
        this.fragment = eKeyFragment;
        this.type = i;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Objects.toString(error);
        EKeyFragment fragment = this.fragment;
        fragment.keyChosen = false;
        // Type 3 shows the dialog whether the request failed or succeeded. Other types end without
        // any message.
        if (this.type == 3) {
            EKeyFragment.showInfoDialog(fragment);
        }
    }

    @Override
    public void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;
        EKeyFragment fragment = this.fragment;
        fragment.keyBleHelper.decryptResponse(response).toString();
        fragment.keyChosen = false;
        if (this.type == 3) {
            EKeyFragment.showInfoDialog(fragment);
        }
    }
}
