package app.groupmessage;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.ralravik.eclassstudent.R;

/** Kind 1: the chatroom could not be created; the user is told and nothing is stored. */
public final class ApiErrorHandler implements Response.ErrorListener {
    public final GroupMessageApi api;
    public final int kind;

    public ApiErrorHandler(GroupMessageApi api, int kind) {
        this.api = api;
        this.kind = kind;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        Toast.makeText(this.api.app, R.string.groupmessage_create_failed, Toast.LENGTH_SHORT).show();
    }
}
