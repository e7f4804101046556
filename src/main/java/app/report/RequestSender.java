package app.report;

import java.io.IOException;
import java.util.Map;

/**
 * Sends report uploads and handles their failures.
 */
public interface RequestSender {
    void handleRequestFailure(String url, int statusCode, IOException e, byte[] responseBody, Map responseHeader);
}
