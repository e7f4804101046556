package app.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import app.session.ImageLoadOptions;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The one Volley queue of the app. The system property school.server (such as
 * http://127.0.0.1:8080), read in serverUrl, replaces the scheme, host and port of each outgoing
 * URL when it is set. Unset, URLs go out as written.
 */
public final class RequestQueueHolder {

    private static RequestQueueHolder instance;

    public final Context context;
    private RequestQueue requestQueue;
    /**
     * Loads the pictures of the network image views through the queue.
     */
    public final ImageLoadOptions imageLoader;

    private RequestQueueHolder(Context context) {
        this.context = context;
        this.imageLoader = new ImageLoadOptions(getRequestQueue());
    }

    /**
     * The holder of the running application (one per process; a new application, as in each
     * Robolectric test, gets a new one and the old queue is stopped).
     */
    public static synchronized RequestQueueHolder getInstance(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != application) {
            if (instance != null && instance.requestQueue != null) {
                instance.requestQueue.stop();
            }
            instance = new RequestQueueHolder(application);
        }
        return instance;
    }

    public static RequestQueue getQueue(Context context) {
        return getInstance(context).getRequestQueue();
    }

    public synchronized RequestQueue getRequestQueue() {
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this.context, new HurlStack(RequestQueueHolder::serverUrl));
        }
        return this.requestQueue;
    }

    public <T> Request<T> add(Request<T> request) {
        return getRequestQueue().add(request);
    }

    /**
     * The URL a request goes out to: with school.server set, its scheme, host and port replace
     * those of url; path and query stay. This is the one place the property is read: the queue's
     * stack and StickerUtils.postJson route their URLs through it.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("school.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        URL original;
        try {
            original = new URL(url);
        } catch (MalformedURLException e) {
            return url;
        }
        StringBuilder routed = new StringBuilder(server);
        while (routed.length() > 0 && routed.charAt(routed.length() - 1) == '/') {
            routed.setLength(routed.length() - 1);
        }
        routed.append(original.getPath().isEmpty() ? "/" : original.getPath());
        if (original.getQuery() != null) {
            routed.append('?').append(original.getQuery());
        }
        return routed.toString();
    }
}
