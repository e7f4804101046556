/*
 * Routes clicks on a ChatBoxView's controls by a mode fixed at construction: 0 clicks the camera
 * button while the box is expanded, 1 sends the input field's text, 2 toggles the expanded state
 * and swaps the camera icon, and any other value reports an attach click. Every path reads the
 * box's shared state and listener, and modes 1, 2 and the default do nothing while no listener is
 * set.
 */
package app.listeners;

import android.view.View;

import com.ralravik.chatboxview.ChatBoxView;
import com.ralravik.eclassstudent.R;

public final class ChatBoxClickListener implements View.OnClickListener {
    public final int mode;
    public final ChatBoxView chatBox;

    public ChatBoxClickListener(ChatBoxView chatBoxView, int mode) {
        this.mode = mode;
        this.chatBox = chatBoxView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ChatBoxView chatBoxView = this.chatBox;
                if (chatBoxView.expanded) {
                    // Delegates to the camera button's own click handling, so while expanded this
                    // click acts exactly like tapping that button.
                    chatBoxView.cameraButton.performClick();
                }
                return;
            case 1:
                ChatBoxView chatBoxView2 = this.chatBox;
                ChatBoxListener chatBoxListener = chatBoxView2.listener;
                if (chatBoxListener != null) {
                    chatBoxListener.sendMessage(chatBoxView2.inputField.getText().toString());
                    return;
                }
                return;
            case 2: {
                ChatBoxView chatBoxView3 = this.chatBox;
                // With no listener the toggle is skipped entirely, so expanded and the icon stay
                // unchanged.
                if (chatBoxView3.listener != null) {
                    if (!chatBoxView3.expanded) {
                        // The flag is flipped before the listener is told, so onPanelToggled can
                        // read the new state from expanded.
                        chatBoxView3.expanded = true;
                        chatBoxView3.cameraButton.setImageDrawable(chatBoxView3.getResources().getDrawable(R.drawable.icon_backspace_white));
                        chatBoxView3.listener.onPanelToggled();
                        return;
                    }
                    chatBoxView3.expanded = false;
                    chatBoxView3.cameraButton.setImageDrawable(chatBoxView3.getResources().getDrawable(R.drawable.icon_camera));
                    chatBoxView3.listener.onPanelToggled();
                    return;
                }
                return;
            }
            default:
                ChatBoxListener chatBoxListener2 = this.chatBox.listener;
                if (chatBoxListener2 != null) {
                    chatBoxListener2.onAttachClicked();
                    return;
                }
                return;
        }
    }
}
