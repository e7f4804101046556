/*
 * Wraps the body of a connection's response so that closing the stream also disconnects the
 * connection. The body is the input stream, or the error stream when getInputStream throws, as it
 * does for error statuses.
 */
package transport;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Body of a response; closing it releases the connection.
 */
public class ConnectionStream extends FilterInputStream {
    private final HttpURLConnection connection;

    public ConnectionStream(HttpURLConnection connection) {
        super(openStream(connection));
        this.connection = connection;
    }

    private static InputStream openStream(HttpURLConnection connection) {
        try {
            return connection.getInputStream();
        } catch (IOException e) {
            return connection.getErrorStream();
        }
    }

    @Override
    public void close() throws IOException {
        super.close();
        // Runs only after super.close() returns; if that close throws, the connection stays open.
        connection.disconnect();
    }
}
