/*
 * Callbacks held as a ChatBoxView's listener; the shown click and drag handlers call most of them.
 */
package app.listeners;

public interface ChatBoxListener {
    void onAttachClicked();
    void onClose();
    void onDismiss();
    void onRefresh();
    void sendMessage(String message);
    void onTextChanged(String text);

    void onPanelToggled();
}
