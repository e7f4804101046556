/*
 * Runs one WebSocket connection for a GroupSocketClient kept in the shared SocketState. Mode 0
 * connects, sends the HTTP upgrade and publishes the socket in state under state.lock. It then
 * loops on FrameEncoder.readFrame, passing text messages to the client, answering pings, and
 * stopping on a close frame or at end of stream. Mode 1 and write() use the same published socket
 * from another thread. Clearing state.socket before closing is how the reader tells a requested
 * close from a failure.
 */
package app.websocket;

import android.util.Base64;

import app.groupmessage.GroupSocketClient;
import app.network.RequestQueueHolder;
import app.session.SocketState;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.net.ssl.SSLSocketFactory;

// Work on the group-message WebSocket: mode 0 opens it and reads frames until it closes (run on
// its own thread), mode 1 closes it (posted to the writing handler).
public final class SocketRunnable implements Runnable {
    public final int mode;
    public final SocketState state;

    public SocketRunnable(SocketState state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final void run() {
        if (this.mode == 1) {
            close(this.state);
            return;
        }
        SocketState state = this.state;
        GroupSocketClient client = (GroupSocketClient) state.owner;
        FrameEncoder encoder = (FrameEncoder) state.frameEncoder;
        boolean handshaken = false;
        Socket socket = null;
        try {
            // The school.socket setting (the stand-in's socket server), else school.server, routes
            // the socket as RequestQueueHolder routes requests; its scheme picks plain or TLS.
            String url = state.uri.toString().replaceFirst("^ws", "http");
            String socketServer = System.getProperty("school.socket");
            URI uri = URI.create(socketServer != null ? socketServer + URI.create(url).getRawPath() : RequestQueueHolder.serverUrl(url));
            boolean secure = "https".equals(uri.getScheme());
            // Without an explicit port, uses 443 for TLS and 80 otherwise.
            int port = uri.getPort() != -1 ? uri.getPort() : (secure ? 443 : 80);
            socket = secure ? SSLSocketFactory.getDefault().createSocket(uri.getHost(), port) : new Socket(uri.getHost(), port);
            byte[] nonce = new byte[16];
            new SecureRandom().nextBytes(nonce);
            // An empty path becomes "/" so the request line stays valid.
            String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            StringBuilder request = new StringBuilder("GET ").append(path).append(" HTTP/1.1\r\n")
                    .append("Host: ").append(uri.getHost()).append(':').append(port).append("\r\n")
                    .append("Upgrade: websocket\r\nConnection: Upgrade\r\n")
                    .append("Sec-WebSocket-Key: ").append(Base64.encodeToString(nonce, Base64.NO_WRAP)).append("\r\n")
                    .append("Sec-WebSocket-Version: 13\r\n");
            if (state.headers != null) {
                for (Object header : state.headers) {
                    BasicNameValuePair pair = (BasicNameValuePair) header;
                    request.append(pair.getName()).append(": ").append(pair.getValue()).append("\r\n");
                }
            }
            OutputStream out = socket.getOutputStream();
            out.write(request.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
            InputStream in = socket.getInputStream();
            String status = readLine(in);
            // Only a 101 Switching Protocols status line means the upgrade was accepted.
            if (status == null || !status.contains(" 101")) {
                socket.close();
                throw new IOException("WebSocket handshake refused: " + status);
            }
            String line;
            // Skips the remaining response headers up to the blank line that ends them.
            while ((line = readLine(in)) != null && !line.isEmpty()) {
            }
            // Published under the lock only after the handshake, so close and write never send
            // frames on a half-open connection.
            synchronized (state.lock) {
                state.socket = socket;
            }
            handshaken = true;
            client.onSocketOpened();
            // These defaults are reported when the stream ends without a close frame.
            int code = 1000;
            String reason = "";
            while (true) {
                int opcode = encoder.readFrame(in);
                if (opcode == -1) {
                    break;
                }
                if (opcode == 1) {
                    client.handleResponse(new String(encoder.buffer, StandardCharsets.UTF_8));
                } else if (opcode == 9) {
                    // A ping is answered by a pong carrying the same payload.
                    write(state, FrameEncoder.encodeFrame(10, encoder.buffer));
                } else if (opcode == 8) {
                    byte[] payload = encoder.buffer;
                    if (payload.length >= 2) {
                        // The close code is big-endian in the first two bytes, so 0x03 0xE8 gives
                        // 1000; the remaining bytes are the UTF-8 reason.
                        code = (payload[0] & 0xFF) << 8 | (payload[1] & 0xFF);
                        reason = new String(payload, 2, payload.length - 2, StandardCharsets.UTF_8);
                    }
                    break;
                }
            }
            synchronized (state.lock) {
                // Cleared before closing so a late write() finds no socket.
                state.socket = null;
            }
            socket.close();
            client.onSocketClosed(code, reason);
        } catch (Exception ex) {
            boolean open;
            synchronized (state.lock) {
                // A socket still set here means close() did not run first, so the exception is
                // reported as an error.
                open = state.socket != null;
                state.socket = null;
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException closeEx) {
                }
            }
            // A socket closed on purpose (mode 1) ends the read with an exception too.
            if (open || !handshaken) {
                client.onSocketError(ex);
            } else {
                client.onSocketClosed(1000, "");
            }
        }
    }

    // Writes an encoded frame to the open socket; called on the writing handler's thread.
    public static void write(SocketState state, byte[] frame) {
        Socket socket = (Socket) state.socket;
        // Returns quietly when no connection is open.
        if (socket == null) {
            return;
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write(frame);
            out.flush();
        } catch (IOException ex) {
            ((GroupSocketClient) state.owner).onSocketError(ex);
        }
    }

    public static void close(SocketState state) {
        Socket socket;
        synchronized (state.lock) {
            socket = (Socket) state.socket;
        }
        if (socket == null) {
            return;
        }
        // The close frame has to go out before state.socket is cleared, because write() drops
        // frames once it is null.
        write(state, FrameEncoder.encodeFrame(8, new byte[0]));
        // Clearing it first makes the reader's resulting exception end in onSocketClosed rather
        // than onSocketError.
        synchronized (state.lock) {
            state.socket = null;
        }
        try {
            socket.close();
        } catch (IOException ex) {
        }
    }

    /**
     * Reads one line ended by CRLF or LF, byte by byte, taking each byte as one char. It returns
     * null only when the stream ends before any byte, and returns a partial last line as it is.
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                int end = line.length();
                return end > 0 && line.charAt(end - 1) == '\r' ? line.substring(0, end - 1) : line.toString();
            }
            line.append((char) c);
        }
        return line.length() == 0 ? null : line.toString();
    }
}
