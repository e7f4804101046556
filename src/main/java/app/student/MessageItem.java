package app.student;

/**
 * One sticker of the group-message sticker catalog (MethodResult of the sticker list): its id, its
 * group (tab), the full image url and the path relative to the server.
 */
public final class MessageItem {
    public int stickerId;
    public int groupId;
    public String url;
    public String filePath;
}
