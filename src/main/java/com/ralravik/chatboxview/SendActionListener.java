package com.ralravik.chatboxview;

import app.listeners.ChatBoxListener;

/**
 * The listener of a box that only sends: the send button runs the screen's SendAction. Such a box
 * (the image preview, button type 2) records nothing and opens no panel, so the other events have
 * nothing to do.
 */
public final class SendActionListener implements ChatBoxListener {

    public final ChatBoxView chatBox;
    public final SendAction action;

    public SendActionListener(ChatBoxView chatBox, SendAction action) {
        this.chatBox = chatBox;
        this.action = action;
    }

    @Override
    public void sendMessage(String message) {
        action.onSend(chatBox.actionButton);
    }

    @Override
    public void onAttachClicked() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onTextChanged(String text) {
    }

    @Override
    public void onPanelToggled() {
    }
}
