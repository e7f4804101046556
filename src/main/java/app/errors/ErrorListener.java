package app.errors;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.groupmessage.ActionListener;
import app.groupmessage.GroupMessageApi;
import app.groupmessage.RefreshCallback;
import app.groupmessage.ScrollCallback;

/**
 * Error side of requests whose failure only needs logging: kind 7 the group sticker list, kind 2
 * an announcement page, kind 0 (with its api) the list of people to message; the screens stay as
 * they are. As kind 6 it is the load, message and attachment listeners a group message api starts
 * with, before a screen sets itself in their place.
 */
public final class ErrorListener implements Response.ErrorListener, ActionListener, RefreshCallback, ScrollCallback, io.reactivex.functions.Consumer<Object> {
    public final int kind;
    public final GroupMessageApi api;

    public ErrorListener(int kind) {
        this.kind = kind;
        this.api = null;
    }

    public ErrorListener(GroupMessageApi api, int kind) {
        this.kind = kind;
        this.api = api;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }

    // Nothing waits for these calls until a screen sets itself in the api's place.
    @Override
    public void onLoaded() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onScrollTop() {
    }

    @Override
    public void onScrollBottom() {
    }

    /**
     * Kinds 10 and 11: an error of the BLE gateway connection's timer that adopts a parked request
     * (10) or of its notification-descriptor timer (11), logged.
     */
    @Override
    public void accept(Object error) {
        logging.Logger.debug((kind == 10 ? "requestTask == " : "descriptorTask == ") + ((Throwable) error).getMessage());
    }
}
