package http;

/**
 * Timeout of an ApiRequest, for connecting and for each read.
 */
public class RequestTimeout {
    public final int timeoutMs;

    public RequestTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }
}
