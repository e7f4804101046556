package app.dialog;

/**
 * Holds a shown dialog with what its buttons act on: the sticker confirmation of the chat (kind
 * 15: layout and listener) or the album category picker (kind 12: owner and items).
 */
public final class DialogState {
    public final int kind;
    public Object owner;
    public Object items;
    public Object dialog;
    public Object layout;
    public Object listener;

    public DialogState(int kind) {
        this.kind = kind;
    }

    public DialogState(Object owner, Object items, Object dialog, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.items = items;
        this.dialog = dialog;
    }
}
