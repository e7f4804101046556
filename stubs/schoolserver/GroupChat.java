/*
 * Stand-in for the group-message WebSocket server (the app's ws://chat-gateway.example:8080): a
 * Java-WebSocket server on a loopback port that SchoolServer starts beside its HTTP server and
 * names in the system property school.socket, which app.websocket.SocketRunnable reads.
 */
package schoolserver;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The protocol: each text frame is a JSON request with its "RequestMethod" and fields at the top.
 * An answer or a push is a text frame {"MethodResult": {"RequestMethod", ...}}. A connection is
 * the device of the user who last named itself (SchoolCode and IntranetUserID of a request); the
 * group chat it has on screen is the one of its last enterChatroom (none after leaveChatroom).
 * - getAppGroupListViewData: answered with GroupAry, the user's groups with members and messages.
 * - saveGroupMessageWithAttachmentByWebSocket: the message is stored (GroupMessages.send) and
 *   pushed as sendMessageToDevice {GroupID, MessageAry} to every connected member of the group.
 * - deleteGroupMessageByWebSocket: the message gets the DeleteStatus; deleteMessageToDevice
 *   {GroupID, MessageID, DeleteStatus} goes to the connected members.
 * - updateGroupInfoForGroupMembers: updateGroupInfoForGroupMembers {GroupID} goes to the other
 *   connected members.
 */
public final class GroupChat extends WebSocketServer {

    private static GroupChat server;

    private final CountDownLatch started = new CountDownLatch(1);

    private GroupChat() {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        setReuseAddr(true);
    }

    /** Starts the socket server and points the app at it (school.socket); returns its port. */
    public static synchronized int startServer() throws InterruptedException {
        stopServer();
        server = new GroupChat();
        server.start();
        server.started.await(10, TimeUnit.SECONDS);
        int port = server.getPort();
        System.setProperty("school.socket", "http://127.0.0.1:" + port);
        return port;
    }

    public static synchronized void stopServer() throws InterruptedException {
        if (server != null) {
            server.stop(1000);
            server = null;
            System.clearProperty("school.socket");
        }
    }

    @Override
    public void onStart() {
        this.started.countDown();
    }

    @Override
    public void onOpen(WebSocket connection, ClientHandshake handshake) {
        connection.setAttachment(new JSONObject());
    }

    @Override
    public void onClose(WebSocket connection, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket connection, Exception e) {
        System.err.println("group chat: " + e);
    }

    @Override
    public void onMessage(WebSocket connection, String text) {
        SchoolData data = SchoolServer.data();
        try {
            JSONObject request = new JSONObject(text);
            JSONObject device = connection.getAttachment();
            if (request.has("IntranetUserID") && request.has("SchoolCode")) {
                device.put("SchoolCode", request.getString("SchoolCode")).put("IntranetUserID", request.getInt("IntranetUserID"));
            }
            String schoolCode = device.optString("SchoolCode");
            int userId = device.optInt("IntranetUserID");
            synchronized (data) {
                switch (request.optString("RequestMethod")) {
                    case "getAppGroupListViewData":
                        connection.send(new JSONObject().put("MethodResult", result("getAppGroupListViewData")
                                .put("GroupAry", GroupMessages.groupList(data, schoolCode, userId, null))).toString());
                        break;
                    case "enterChatroom":
                        device.put("GroupID", request.optInt("GroupID"));
                        break;
                    case "leaveChatroom":
                        device.remove("GroupID");
                        break;
                    case "saveGroupMessageWithAttachmentByWebSocket": {
                        JSONObject message = GroupMessages.send(data, schoolCode, userId, request);
                        if (message != null) {
                            push(data, schoolCode, message.getInt("GroupID"), 0, result("sendMessageToDevice")
                                    .put("GroupID", message.getInt("GroupID"))
                                    .put("MessageAry", new JSONArray().put(GroupMessages.messageJson(message))));
                        }
                        break;
                    }
                    case "deleteGroupMessageByWebSocket": {
                        JSONObject message = GroupMessages.delete(data, schoolCode, userId, request);
                        if (message != null) {
                            push(data, schoolCode, message.getInt("GroupID"), 0, result("deleteMessageToDevice")
                                    .put("GroupID", message.getInt("GroupID")).put("MessageID", message.getInt("MessageID"))
                                    .put("DeleteStatus", message.getInt("DeleteStatus")));
                        }
                        break;
                    }
                    case "updateGroupInfoForGroupMembers":
                        push(data, schoolCode, request.optInt("GroupID"), userId, result("updateGroupInfoForGroupMembers")
                                .put("GroupID", request.optInt("GroupID")));
                        break;
                    default:
                        System.err.println("group chat: no " + request.optString("RequestMethod"));
                }
            }
        } catch (JSONException e) {
            System.err.println("group chat: bad request: " + e);
        }
    }

    private static JSONObject result(String method) throws JSONException {
        return new JSONObject().put("RequestMethod", method);
    }

    /** Sends result, as a MethodResult frame, to each connected member of the group but except. */
    private void push(SchoolData data, String schoolCode, int groupId, int except, JSONObject result) throws JSONException {
        JSONObject group = GroupMessages.group(data, schoolCode, groupId);
        String frame = new JSONObject().put("MethodResult", result).toString();
        for (WebSocket connection : getConnections()) {
            JSONObject device = connection.getAttachment();
            int userId = device == null ? 0 : device.optInt("IntranetUserID");
            if (userId != 0 && userId != except && schoolCode.equals(device.optString("SchoolCode"))
                    && GroupMessages.isMember(group, userId)) {
                connection.send(frame);
            }
        }
    }
}
