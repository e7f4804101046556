/*
 * Handles the reply to the request that picks PhotoRequestManager's request mode, then lets the
 * manager continue. A successful reply sets requestMode to 1 or to the server's value and always
 * calls requestPhotoList; errors are handled by onErrorResponse.
 */
package app.albumui;


import org.json.JSONException;
import org.json.JSONObject;

public final class ResultListener implements com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener {
    public final PhotoRequestManager owner;

    public ResultListener(PhotoRequestManager manager) {
        owner = manager;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        PhotoRequestManager owner1 = this.owner;

        // Only a com.android.volley.ParseError error falls back to mode 1 and finishes. Any other error just notifies the
        // callback, if one is set.
        if (error instanceof com.android.volley.ParseError) {
            owner1.requestMode = 1;
            owner1.requestPhotoList();
        } else if (owner1.callback != null) {
            owner1.callback.onRequestError();
        }
    }

    @Override
    public void onResponse(Object object/*response*/) {
        JSONObject response = (JSONObject) object;

        PhotoRequestManager owner = this.owner;
        owner.getClass();

        response.toString();

        // Set before parsing, so a failed ReturnResult or a JSON error still leaves mode 1.
        owner.requestMode = 1;

        try {
            // A reply such as {"ReturnResult":"Y","Result":{"Result":2}} sets mode 2; a "Y" reply
            // without an inner Result keeps mode 1.
            if (response.getString("ReturnResult")
                    .equals("Y")) {
                JSONObject data = response.getJSONObject("Result");

                if (data.has("Result")) {
                    owner.requestMode = data.getInt("Result");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after the try block, so the photo list is requested whether or not the reply
        // parsed.
        owner.requestPhotoList();
    }
}
