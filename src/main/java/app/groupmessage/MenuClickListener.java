/*
 * Click handler whose mode picks one chat screen action on a MessagingFragment: closing the
 * message action bar, copying the selected message to the clipboard, closing the reply bar, or
 * jumping to the newest messages. Modes 0 to 3 bring the chat box back and redraw the adapter; the
 * default mode reloads messages from the local database and then scrolls to the end.
 */
package app.groupmessage;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.ralravik.eclassstudent.R;

import java.util.ArrayList;

public final class MenuClickListener implements View.OnClickListener {
  public MenuClickListener(MessagingFragment fragment, int mode) { this.mode = mode; this.fragment = fragment; }
  public final int mode;
  public final MessagingFragment fragment;
  @Override
  public final void onClick(View view) {
    MessagingFragment fragment = this.fragment;
    switch (mode) {
      case 0:
        // 4 is View.INVISIBLE and 0 is View.VISIBLE, so the action layouts keep their space while
        // the chat box returns.
        fragment.sendLayout.setVisibility(4);
        fragment.sendToolsButton.setVisibility(4);
        fragment.readOnlyActionLayout.setVisibility(4);
        fragment.closeActionLayout.setVisibility(4);
        fragment.chatBox.setVisibility(0);
        fragment.messageAdapter.notifyDataSetChanged();
        break;
      case 1:
        fragment.sendToolsButton.setVisibility(4);
        fragment.sendLayout.setVisibility(4);
        fragment.closeActionLayout.setVisibility(4);
        fragment.chatBox.setVisibility(0);
        fragment.messageAdapter.notifyDataSetChanged();
        // Copies selectedMessage.content, which must be set when this runs; mode 1 also shows a
        // short toast, while modes 2 and 3 copy without one and leave sendLayout and
        // sendToolsButton untouched.
        Context context = (fragment.getContext());
        fragment.getContext();
        ((ClipboardManager) context.getSystemService("clipboard")).setText(fragment.selectedMessage.content);
        Context app = fragment.app;
        Toast.makeText(app, app.getText(R.string.copyUrlToClipboard), Toast.LENGTH_SHORT).show();
        break;
      case 2:
        fragment.readOnlyActionLayout.setVisibility(4);
        fragment.closeActionLayout.setVisibility(4);
        fragment.chatBox.setVisibility(0);
        fragment.messageAdapter.notifyDataSetChanged();
        Context context0 = (fragment.getContext());
        fragment.getContext();
        ((ClipboardManager) context0.getSystemService("clipboard")).setText(fragment.selectedMessage.content);
        break;
      case 3:
        fragment.readOnlyActionLayout.setVisibility(4);
        fragment.closeActionLayout.setVisibility(4);
        fragment.chatBox.setVisibility(0);
        fragment.messageAdapter.notifyDataSetChanged();
        Context context2 = (fragment.getContext());
        fragment.getContext();
        ((ClipboardManager) context2.getSystemService("clipboard")).setText(fragment.selectedMessage.content);
        break;
      case 4:
        fragment.replyLayout.setVisibility(8);
        // Clears the reply target together with hiding the reply bar (8 is View.GONE).
        fragment.replyMessageId = 0;
        break;
      default:
        // No reload happens during the initial load, and an empty database result leaves the
        // current list in place instead of clearing it.
        if (!fragment.isInitialLoad) {
          ArrayList arrayList = fragment.database.listMessages(fragment.messageGroup.appMessageGroupId, 0);
          if (arrayList.size() > 0) {
            fragment.messageItems.clear();
            // The list is cleared first, so prependMessages fills an empty list with the database
            // result; downloadMissingAttachments then gets the same list.
            fragment.prependMessages(arrayList);
            fragment.downloadMissingAttachments(arrayList);
          }
        }
        int DELAY = 0;
        // Even with a 0 delay, posting defers the scroll to a later loop pass, after the adapter
        // holds the new items; new Handler() binds to the looper of the calling thread, the UI
        // thread for a click.
        new Handler().postDelayed(new DelayedAction(fragment, 0), DELAY);
        fragment.newMessageHint.setVisibility(8);
    }
  }
}
