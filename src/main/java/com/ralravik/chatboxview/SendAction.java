package com.ralravik.chatboxview;

import android.view.View;

/**
 * What a screen does when the box's send button is pressed (the image preview's caption box); it
 * is handed that button.
 */
public interface SendAction {
    Object onSend(View button);
}
