package app.report;

import java.io.IOException;
import java.util.Map;

/**
 * Told that a report upload failed: the URL, HTTP status, the exception if any, and the reply.
 */
public interface Listener {
    void onRequestFailed(String url, int statusCode, IOException e, byte[] responseBody, Map responseHeader);
}
