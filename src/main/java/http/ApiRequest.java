package http;

/**
 * An HTTP request as the connection code sends it: method code (-1 deprecated GET or POST, 0 GET,
 * 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE, 7 PATCH), URL, timeout and body.
 */
public abstract class ApiRequest {
    public final int method;
    public final String url;
    public final RequestTimeout retryPolicy;

    public ApiRequest(int method, String url, int timeoutMs) {
        this.method = method;
        this.url = url;
        this.retryPolicy = new RequestTimeout(timeoutMs);
    }

    public abstract byte[] getBody();

    public abstract byte[] getPostBody();

    public abstract String getBodyContentType();
}
