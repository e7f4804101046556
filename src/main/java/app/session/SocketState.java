package app.session;

import java.net.URI;
import java.util.List;

// State of the group-message WebSocket: the server address, the open socket, the reading thread
// and the handler thread that writes frames.
public final class SocketState {
    public Object lock;
    public URI uri;
    public Object owner; /* GroupSocketClient */
    public List headers;
    public Object frameEncoder; /* FrameEncoder */
    public Object handler; /* Handler of the writing thread */
    public Object thread; /* Thread reading the socket */
    public Object socket; /* Socket, null while closed */
}
