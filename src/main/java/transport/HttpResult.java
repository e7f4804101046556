package transport;

import java.io.InputStream;
import java.util.List;

/**
 * Status, headers, content length (-1 when unknown) and body stream (null when bodiless) of a
 * response.
 */
public class HttpResult {
    public final int statusCode;
    public final List headers;
    public final int contentLength;
    public final InputStream content;

    public HttpResult(int statusCode, List headers, int contentLength, InputStream content) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.contentLength = contentLength;
        this.content = content;
    }
}
