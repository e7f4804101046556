package app.groupmessage;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed GetTargetableUsersForMessagingForCreateGroup request of the member picker: its loading
 * state ends, the sections stay as they were.
 */
public final class RequestErrorHandler implements Response.ErrorListener {
    public final GroupMessageApi presenter;

    public RequestErrorHandler(GroupMessageApi presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        presenter.attachmentHandler.onScrollTop();
    }
}
