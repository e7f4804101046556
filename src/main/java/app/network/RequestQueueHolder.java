package app.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import app.session.ImageLoadOptions;

import java.net.URI;

/**
 * The one Volley queue of the app. Every request the app sends goes out through it, and this is
 * where the system property school.server (such as http://127.0.0.1:8080) is read: when it is set,
 * it replaces the scheme, host and port of each outgoing URL. Unset, URLs go out as written.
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
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.imageLoader = new ImageLoadOptions(getRequestQueue());
    }

    public static synchronized RequestQueueHolder getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueHolder(context);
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
     * those of url; path and query stay.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("school.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        URI original = URI.create(url);
        StringBuilder routed = new StringBuilder(server);
        while (routed.length() > 0 && routed.charAt(routed.length() - 1) == '/') {
            routed.setLength(routed.length() - 1);
        }
        routed.append(original.getRawPath() == null || original.getRawPath().isEmpty() ? "/" : original.getRawPath());
        if (original.getRawQuery() != null) {
            routed.append('?').append(original.getRawQuery());
        }
        return routed.toString();
    }
}
