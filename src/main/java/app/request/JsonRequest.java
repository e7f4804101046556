package app.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A request whose body and answer are JSON objects. The callers set the retry policy and the tag
 * through the public fields; Volley reads them through the getters below.
 */
public class JsonRequest extends JsonObjectRequest {

    public com.android.volley.RetryPolicy retryPolicy;
    public Object tag;

    /**
     * Posts body to url; with no body the request is a GET. The last argument is the kind of
     * request (0 for the school server, 1 for the public data feeds); both answer a JSON object.
     */
    public JsonRequest(String url, JSONObject body, Response.Listener listener, Response.ErrorListener errorListener, int kind) {
        this(body == null ? Request.Method.GET : Request.Method.POST, url, body, listener, errorListener, kind);
    }

    public JsonRequest(String url, JSONObject body, Response.Listener listener, Response.ErrorListener errorListener) {
        this(url, body, listener, errorListener, 0);
    }

    @SuppressWarnings("unchecked")
    public JsonRequest(int method, String url, JSONObject body, Response.Listener listener, Response.ErrorListener errorListener, int kind) {
        super(method, url, body, (Response.Listener<JSONObject>) listener, errorListener);
    }

    /**
     * Called by the queue when the request is added: the policy set through the field becomes
     * Volley's, which also gives the socket timeout.
     */
    @Override
    public Request<?> setRequestQueue(com.android.volley.RequestQueue requestQueue) {
        if (this.retryPolicy != null) {
            setRetryPolicy(this.retryPolicy);
        }
        return super.setRequestQueue(requestQueue);
    }

    /**
     * An answer that is a JSON array (the home screen's banner list) reaches the listener as a
     * JSONArray; any other answer is read as a JSON object.
     */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Response<JSONObject> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        try {
            String text = new String(response.data, com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers, "utf-8")).trim();
            if (text.startsWith("[")) {
                return (Response) Response.success(new org.json.JSONArray(text), com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (java.io.UnsupportedEncodingException | org.json.JSONException e) {
            return Response.error(new com.android.volley.ParseError(e));
        }
        return super.parseNetworkResponse(response);
    }

    @Override
    public Object getTag() {
        return this.tag != null ? this.tag : super.getTag();
    }
}
